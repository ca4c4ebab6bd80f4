/*
 * Keeps Quartz jobs in step with the schedule rows read through SysScheduleMapper, on a two-second
 * cycle. execute loads the rows for the current company filter, attaches the current shard and
 * passes each row to handleSchedule. handleSchedule compares the row with the trigger registered
 * under its id: active rows get a trigger created or their cron updated, and deleted rows have
 * their job and trigger removed. Jobs are built with MethodInvokingJobDetailFactoryBean, which
 * calls the row's target method with the row itself as the argument.
 */
package com.calvatro.dataex.job;

import com.calvatro.dataex.mapper.dataex.SysScheduleMapper;
import com.calvatro.dataex.model.po.SysSchedulePO;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.util.OmsHelper;
import com.calvatro.project.component.sharding.IJobAutoSharding;
import com.calvatro.project.component.sharding.Sharding;
import com.calvatro.project.component.sharding.ShardingWrapper;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;

public class QuartzFactoryJob implements BeanFactoryAware {
	private final Logger logger = LoggerFactory.getLogger(QuartzFactoryJob.class);
	/**
	 * Keys are these prefixes plus the schedule id, so id 42 gives TRIGGER42 and JOB42 in group
	 * DEFAULT. handleSchedule, delete and generateQuartz must all build the same names.
	 */
	private static final String TRIGGER = "TRIGGER";
	private static final String JOB = "JOB";
	private static final String JOBGROUP = "DEFAULT";

	private static final String SHARIND_KEY="OmsDataexJobAutoSharding";

	@Resource
	private Scheduler scheduler;

	@Resource
	private SysScheduleMapper sysScheduleMapper;

	private BeanFactory beanFactory;

	@Resource
	private IJobAutoSharding jobAutoSharding;

	/**
	 * One wrapper is shared by every PO and updated in place on each run, so a job created earlier
	 * reads the latest shard when it fires.
	 */
	private ShardingWrapper shardingWrapper=new ShardingWrapper();

	@Scheduled(cron="0/2 * * * * ?")
	public void execute() {
		Sharding sharding = jobAutoSharding.autoSharding(SHARIND_KEY);
		shardingWrapper.setSharding(sharding);
	    QueryParam q=new QueryParam();
		OmsHelper.filterCompanyId(q);
		logger.info("QuartzFactoryJob start with mod({}, {})",sharding.getCount(),sharding.getValue());
		List<SysSchedulePO> list = sysScheduleMapper.list(q);
		// Each row has its own try, so a bad cron or a missing target only skips that row.
		for (SysSchedulePO po : list) {
			try {
				po.setAttachment(shardingWrapper);
				handleSchedule(po);
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("error in handleSchedule", e);
			}
		}
	}

	public void handleSchedule(SysSchedulePO po) throws Exception {
		TriggerKey triggerKey = TriggerKey.triggerKey(TRIGGER + po.getId(),JOBGROUP);
		// 触发器
		CronTrigger trigger = (CronTrigger) scheduler.getTrigger(triggerKey);
		// 触发器
		if (trigger != null) {
			// isDeleted 0 marks an active row. With no existing trigger, deleted rows are ignored.
			if(po.getIsDeleted()==0){
				refresh(po, trigger, triggerKey);
			}else{
				delete (po, trigger, triggerKey);
			}
		} else {
			if(po.getIsDeleted()==0){
				generateQuartz(po);
			}
		}
	}


	/**
	 * delete:删除一个任务. <br/>
	 *
	 * @param po
	 * @param trigger
	 * @param triggerKey
	 * @throws Exception
	 */
	private void delete(SysSchedulePO po, CronTrigger trigger, TriggerKey triggerKey) throws Exception {
		JobKey jobKey = JobKey.jobKey(JOB + po.getId(), JOBGROUP);
		// The trigger is paused first. deleteJob also removes the job's triggers, so unscheduleJob
		// afterwards may report false.
		scheduler.pauseTrigger(triggerKey);
		boolean deleteJob = scheduler.deleteJob(jobKey);
		boolean unscheduleJob = scheduler.unscheduleJob(triggerKey);
		logger.info(new Date() + ": delete" + TRIGGER + po.getId() + "job success[unscheduleJob:{}, deleteJob:{}]",
				unscheduleJob, deleteJob);
	}
	/**
	 * refresh:更新job时间表达式. <br/>
	 *
	 * @param po
	 * @param trigger
	 * @param triggerKey
	 * @throws Exception
	 */
	private void refresh(SysSchedulePO po, CronTrigger trigger, TriggerKey triggerKey) throws Exception {
		// Crons are compared ignoring case. The rebuilt trigger keeps its identity and its other
		// settings from getTriggerBuilder.
		if (!trigger.getCronExpression().equalsIgnoreCase(po.getCron())) {
			CronTrigger newTrigger = trigger.getTriggerBuilder().withIdentity(triggerKey)
					.withSchedule(CronScheduleBuilder.cronSchedule(po.getCron())).build();
			scheduler.rescheduleJob(triggerKey, newTrigger);
			logger.info(new Date() + ": update" + TRIGGER + po.getId() + "job success");
		}
	}
	/**
	 * generateQuartz:(生成quartz). <br/>
	 *
	 * @param po
	 * @throws Exception
	 */
	private void generateQuartz(SysSchedulePO po) throws Exception {
		String triggerName = TRIGGER + po.getId();
		TriggerBuilder<Trigger> triggerBuilder = TriggerBuilder.newTrigger();
		// 与quartz集群中Trigger名称保持一致,保证Trigger的唯一性
		triggerBuilder.withIdentity(triggerName,JOBGROUP);
		// 立即执行
		triggerBuilder.startNow();
		// 任务执行的时间
		triggerBuilder.withSchedule(CronScheduleBuilder.cronSchedule(po.getCron()));


		// 触发器(指出开始、执行、停止时间和固定间隔)
		CronTrigger trigger = (CronTrigger) triggerBuilder.build();



		String jobName = JOB + po.getId();
		JobKey jobKey= JobKey.jobKey(jobName,JOBGROUP);
		// If the job already exists without this trigger, it is deleted and the old JobDetail is
		// scheduled again, so the row's target is not read again.
		JobDetail jobDetail= scheduler.getJobDetail(jobKey);

		if(jobDetail==null){
			MethodInvokingJobDetailFactoryBean mjdfb=new MethodInvokingJobDetailFactoryBean();
			mjdfb.setArguments(new Object[]{po});
			mjdfb.setName(jobName);
			mjdfb.setGroup(JOBGROUP);
			// isBean 1 looks up a Spring bean by name; otherwise targetObject is a class name and
			// a new instance is made with its no-arg constructor.
			if(1==po.getIsBean()){
				mjdfb.setTargetObject(beanFactory.getBean(po.getTargetObject()));
			}else{
				mjdfb.setTargetObject(Class.forName(po.getTargetObject()).newInstance());
			}

			mjdfb.setTargetMethod(po.getTargetMethod());
			// Non-concurrent mode stops overlapping firings of one job. afterPropertiesSet is
			// called by hand because this factory bean lives outside Spring.
			mjdfb.setConcurrent(false);
			mjdfb.afterPropertiesSet();
			jobDetail=mjdfb.getObject();
		}else{
			scheduler.deleteJob(jobKey);
		}

		// 把触发器和任务绑定到调度器中
		scheduler.scheduleJob(jobDetail, trigger);
		logger.info(new Date() + ": create" + TRIGGER + po.getId() + "job success");
	}
	/**
	 * 设置 调度器
	 */
	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;
	}


}
