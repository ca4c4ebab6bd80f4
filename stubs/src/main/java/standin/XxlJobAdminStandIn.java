package standin;

import com.xxl.job.core.biz.ExecutorBiz;
import com.xxl.job.core.biz.model.LogResult;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.biz.model.TriggerParam;
import com.xxl.rpc.remoting.invoker.call.CallType;
import com.xxl.rpc.remoting.invoker.reference.XxlRpcReferenceBean;
import com.xxl.rpc.remoting.invoker.route.LoadBalance;
import com.xxl.rpc.remoting.net.impl.netty_http.client.NettyHttpClient;
import com.xxl.rpc.serialize.impl.HessianSerializer;

/**
 * Stand-in for the XXL-Job admin: triggers one run of a job handler on a dataex executor, as the
 * admin's "run once" does, then prints the run's log until the run ends.
 * Usage: XxlJobAdminStandIn [executorAddress] handlerName [param]  (address default 127.0.0.1:9999)
 */
public final class XxlJobAdminStandIn {

    private XxlJobAdminStandIn() {
    }

    public static ExecutorBiz executor(String address) throws Exception {
        XxlRpcReferenceBean reference = new XxlRpcReferenceBean();
        reference.setClient(NettyHttpClient.class);
        reference.setSerializer(HessianSerializer.class);
        reference.setCallType(CallType.SYNC);
        reference.setLoadBalance(LoadBalance.ROUND);
        reference.setIface(ExecutorBiz.class);
        reference.setTimeout(10000);
        reference.setAddress(address);
        reference.setAccessToken("");
        return (ExecutorBiz) reference.getObject();
    }

    /** Triggers the handler; the executor answers at once and runs the job in its own thread. */
    public static ReturnT<String> trigger(ExecutorBiz executor, long logId, String handler, String param) {
        TriggerParam trigger = new TriggerParam();
        // The job id is cut from the log id here, while the XXL-Job admin sends the id of the
        // stored job being triggered.
        trigger.setJobId((int) (logId % 100000));
        trigger.setExecutorHandler(handler);
        trigger.setExecutorParams(param);
        // The block strategy and glue type are fixed here, while the admin takes both from the
        // job's configuration.
        trigger.setExecutorBlockStrategy("SERIAL_EXECUTION");
        trigger.setGlueType("BEAN");
        trigger.setLogId(logId);
        trigger.setLogDateTime(System.currentTimeMillis());
        // Index 0 of 1 is always sent, so this never triggers a broadcast run the way the admin
        // does for broadcast routing.
        trigger.setBroadcastIndex(0);
        trigger.setBroadcastTotal(1);
        return executor.run(trigger);
    }

    public static void main(String[] args) throws Exception {
        int i = args.length > 0 && args[0].contains(":") ? 1 : 0;
        String address = i == 1 ? args[0] : "127.0.0.1:9999";
        String handler = args[i];
        String param = args.length > i + 1 ? args[i + 1] : "";
        ExecutorBiz executor = executor(address);
        // The log id is the current time here, while the admin uses the id of the log row it
        // inserts for the run.
        long logId = System.currentTimeMillis();
        long logTime = System.currentTimeMillis();
        ReturnT<String> answer = trigger(executor, logId, handler, param);
        System.out.println("trigger " + handler + " -> code " + answer.getCode() + " " + answer.getMsg());
        if (answer.getCode() != ReturnT.SUCCESS_CODE) {
            System.exit(1);
        }
        int from = 1;
        for (int n = 0; n < 600; n++) {
            Thread.sleep(500);
            ReturnT<LogResult> log = executor.log(logTime, logId, from);
            LogResult result = log.getContent();
            if (result != null) {
                if (result.getLogContent() != null && !result.getLogContent().isEmpty()) {
                    System.out.print(result.getLogContent());
                }
                from = result.getToLineNum() + 1;
                // the executor writes this line when the handler has returned
                if (result.getLogContent() != null && result.getLogContent().contains("job execute end")) {
                    break;
                }
            }
        }
        System.exit(0);
    }
}
