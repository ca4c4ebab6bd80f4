/*
 * Walks an FTP tree of platform, store and date directories, downloads the prescription files it
 * finds into memory, and passes them on for parsing and upload to the prescription center. execute
 * repeats doLogic until a run has no failed results or the retry count runs out. doLogic opens the
 * FTP connection and fills one shared JSONObject through listStore, listDate and listFile, or
 * through listFile alone when a "point" parameter names one store, then hands that object to
 * doBuLogic. Picture files go to PrescriptionParseService, while spreadsheets are read row by row
 * by ExcelListener, which finds each row's order, downloads the linked prescription and calls
 * invokeCfzx. All row outcomes land in one result list, which then updates order flags, builds a
 * report and decides whether to retry.
 */
package com.calvatro.dataex.job.jzt.cfzx;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.metadata.CellExtra;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calvatro.dataex.common.config.CommonConfig;
import com.calvatro.dataex.utils.FtpUtil;
import com.calvatro.oms.backend.common.enums.PrescParseResultEnum;
import com.calvatro.oms.backend.order.enums.PrescriptionImportTypeEnum;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.PrescriptionParseService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.dataex.service.jzt.cfzx.dto.Result;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.data.task.DataTask;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.Data;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered under the same name as an xxl-job handler and as a Spring bean, so the scheduler
 * finds it by that name and the injected services below are set before execute runs.
 */
@JobHandler(value = "prescriptionParseToCFZXJob")
@Component("prescriptionParseToCFZXJob")
public class PrescriptionParseToCFZXJob extends IJobHandler {
    private final static Logger log = LoggerFactory.getLogger(PrescriptionParseToCFZXJob.class);
    /**
     * Supplies the FTP host, port, username and password for the connection each doLogic run
     * opens.
     */
    @Resource
    CommonConfig commonConfig;
    /**
     * Passed into each ExcelListener, where it looks up orders by channel and platform order
     * number.
     */
    @Resource
    SoService soService;
    /**
     * Covers picture parsing, prescription center upload, result records, order flag updates and
     * the report, and is shared with every ExcelListener.
     */
    @Resource
    PrescriptionParseService prescriptionParseService;

    /**
     * 查看下级店铺列表
     */
    public static void listStore(JSONObject allPlatformJson,FtpUtil ftpUtil,String platformPath,String fileType) throws IOException {
        // The first level under a platform directory is expected to hold store directories; each
        // is walked by listDate, and plain files at this level are only logged.
        FTPClient ftpClient = ftpUtil.getClient();
        String filePath = "/" + platformPath;
        log.info("【处方解析并同步处方中心】【当前处理】{}开始",filePath);
        // ArrayUtils.isEmpty also covers a null listing, and either case ends this platform with
        // an error log and adds nothing to allPlatformJson.
        FTPFile[] ftpFiles = ftpClient.listFiles(platformPath);
        if(ArrayUtils.isEmpty(ftpFiles)){
            log.error("【处方解析并同步处方中心】【当前处理】{},无下级店铺列表",filePath);
            return;
        }
        for(FTPFile ftpFile: ftpFiles){
            boolean isDirectory = ftpFile.isDirectory();
            if(isDirectory){
                listDate(allPlatformJson,ftpUtil,platformPath,ftpFile.getName(),fileType);
            }else{
                log.error("【处方解析并同步处方中心】【当前处理】{}是个文件,应该为平台下店铺目录:{}",filePath,ftpFile.getName());
            }
        }
    }

    /**
     * 查看店铺下当天日期目录
     */
    public static void listDate(JSONObject allPlatformJson,FtpUtil ftpUtil,String platformPath,String storePath,String fileType) throws IOException {
        // Only a date directory named exactly as today's yyyy-MM-dd reaches listFile, so the
        // normal scheduled path reads only the current day's uploads; earlier days are reached
        // only through the "point" parameter in doLogic.
        FTPClient ftpClient = ftpUtil.getClient();
        String filePath = "/" + platformPath+"/"+storePath;
        log.info("【处方解析并同步处方中心】【当前处理】{}开始",filePath);
        FTPFile[] ftpFiles = ftpClient.listFiles(filePath);
        if(ArrayUtils.isEmpty(ftpFiles)){
            log.error("【处方解析并同步处方中心】【当前处理】{},无下级日期列表",filePath);
            return ;
        }
        for(FTPFile ftpFile: ftpFiles){
            boolean isDirectory = ftpFile.isDirectory();
            if(isDirectory){
                // Today's name is formatted again for every entry, using the JVM default time
                // zone, and a directory named with any other day is skipped.
                String date = DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(new Date());
                if(!Objects.equals(ftpFile.getName(),date)){
                    log.info("【处方解析并同步处方中心】【当前目录】{}【当前处理】{},非当天日期跳过处理",filePath,ftpFile.getName());
                    continue;
                }
                listFile(allPlatformJson,ftpUtil,platformPath,storePath,ftpFile.getName(),fileType);
            }else{
                log.info("【处方解析并同步处方中心】【当前处理】{}是个文件,应该为店铺下日期目录:{}",filePath,ftpFile.getName());
            }
        }
    }

    /**
     * 查看具体文件列表
     */
    public static void listFile(JSONObject allPlatformJson,FtpUtil ftpUtil,String platformPath,String storePath,String date,String fileType) throws IOException {
        FTPClient ftpClient = ftpUtil.getClient();
        // A blank date falls back to today, so a caller may pass null to mean the current day.
        date = StringUtils.isBlank(date)?DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(new Date()):date;
        String filePath = "/" + platformPath+"/"+storePath+"/"+date;
        log.info("【处方解析并同步处方中心】【当前处理】{}开始",filePath);
        FTPFile[] ftpFiles = ftpClient.listFiles(filePath);
        if(ArrayUtils.isEmpty(ftpFiles)){
            log.error("【处方解析并同步处方中心】【当前处理】{},无下级文件列表",filePath);
            return ;
        }

        // Entries for one platform are merged across all its stores and dates. The existing
        // platform object is reused, and platform and fileType are set only while still blank, so
        // the first fileType recorded for a platform applies to all of its files.
        JSONObject platformJson = allPlatformJson.getJSONObject(platformPath);
        if(Objects.isNull(platformJson)){
            platformJson = new JSONObject();
        }
        String platformData = platformJson.getString("platform");
        if(StringUtils.isBlank(platformData)){
            platformJson.put("platform",platformPath);
        }
        String fileTypeData = platformJson.getString("fileType");
        if(StringUtils.isBlank(fileTypeData)){
            platformJson.put("fileType",fileType);
        }
        // A non-empty buData list is reused so files from later stores or days are appended to it;
        // a missing or empty list is replaced with a new one.
        List<JSONObject> buDataData = (List<JSONObject>)platformJson.get("buData");
        if(CollectionUtils.isEmpty(buDataData)){
            buDataData = new ArrayList<>();
            platformJson.put("buData",buDataData);
        }

        for(FTPFile ftpFile: ftpFiles){
            boolean isDirectory = ftpFile.isDirectory();
            // Subdirectories inside a date directory are ignored; only files are downloaded.
            if(!isDirectory){
                String fileFPath = filePath+"/"+ftpFile.getName();
                log.info("【处方解析并同步处方中心】【当前正常处理】{}",fileFPath);
                // Only pic and excel types are downloaded, and any other fileType leaves the file
                // out. The whole file is kept in memory as bytes with its name, store and date,
                // which doExcelLogic or doPicLogic read back later.
                switch (fileType){
                    case "pic":
                    case "excel":{
                        byte[] bytes = ftpUtil.getFTPFileBytes(fileFPath);
                        JSONObject buJson = new JSONObject();
                        buJson.put("bytes",bytes);
                        buJson.put("fileName",ftpFile.getName());
                        buJson.put("storeName",storePath);
                        buJson.put("date",date);
                        buDataData.add(buJson);
                        log.info("【处方解析并同步处方中心】【正常处理文件】{}开始",fileFPath);
                        break;
                    }
                    default:
                }
            }
        }
        platformJson.put("buData",buDataData);
        // Writing the object back is what makes a newly created platform entry visible to
        // doBuLogic.
        allPlatformJson.put(platformPath,platformJson);
    }

    /**
     * Runs doLogic at least once and repeats it while it reports failures, up to tryTimes runs in
     * total, sleeping intervalTimeSec seconds after each failed run, the last one included. For
     * example, tryTimes 3 with every run failing gives three runs and three sleeps, while tryTimes
     * 1 or a missing value gives a single run. The handler returns SUCCESS whatever the outcome,
     * so failures show only in the logs.
     */
    @Override
    public ReturnT<String> execute(String param) throws Exception {
        long startTime = System.currentTimeMillis();
        log.info("【处方解析并同步处方中心】开始");
        XxlJobLogger.log("【处方解析并同步处方中心】开始");

        boolean errorFlag = false;
        int i =1;
        // When param yields no JSON object, both settings keep their default of 1; doLogic still
        // receives the unparsed param string.
        JSONObject parseObject = JSONObject.parseObject(param);
        Integer intervalTimeSec = Objects.nonNull(parseObject) && Objects.nonNull(parseObject.getInteger("intervalTimeSec")) ? parseObject.getInteger("intervalTimeSec") : 1; //单位s
        Integer tryTimes = Objects.nonNull(parseObject) && Objects.nonNull(parseObject.getInteger("tryTimes")) ? parseObject.getInteger("tryTimes") : 1;

        do{
            errorFlag = doLogic(param);
            if(errorFlag){
                Thread.sleep(1000*intervalTimeSec);
            }
            // Logged after every run, successful ones included, with i as the number of the run
            // just finished.
            log.info("【处方解析并同步处方中心】存在失败记录，执行第{}次",i);
            XxlJobLogger.log("【处方解析并同步处方中心】存在失败记录，执行第{}次",i);
            i++;
        }while(errorFlag && i<=tryTimes);

        long endTime = System.currentTimeMillis();
        log.info("【处方解析并同步处方中心】结束，耗时：{}",(endTime-startTime)/1000+"s");
        XxlJobLogger.log("【处方解析并同步处方中心】结束，耗时：{}",(endTime-startTime)/1000+"s");

        return ReturnT.SUCCESS;
    }

    /**
     * Returns true, meaning retry, when the final result list is null or empty or holds any entry
     * that is not PRESCPARSERESULT_SUCC. An exception anywhere in the try block leaves the list
     * null, so it also counts as a failure.
     */
    private boolean doLogic(String param) {
        Date curDate = new Date();
        List<JSONObject> allPlatformDealResultList = null;
        ZoneId zoneId = ZoneId.systemDefault();

        // 解析业务配置参数
        if(StringUtils.isBlank(param)){
            // A blank param is replaced with a built-in mapping from file type to comma-separated
            // platform directory names, so those platforms are still scanned.
            param = "{\"pic\":\"jd-210008,tmall-210001\",\"excel\":\"pdd-210010\"}";
            log.error("【处方解析并同步处方中心】【参数】{}为空",param);
            XxlJobLogger.log("【处方解析并同步处方中心】【参数】{}为空", param);
        }

        // A new FTP connection is opened for every run and closed after the catch, whether or not
        // the work succeeded.
        FtpUtil ftpUtil = new FtpUtil(commonConfig.host, commonConfig.port, commonConfig.username, commonConfig.password);
        try {
            ftpUtil.connect();
            log.info("FTP 连接是否成功：" + ftpUtil.getClient().isConnected());
            log.info("FTP 连接是否有效：" + ftpUtil.getClient().isAvailable());

            JSONObject platformFileTypeJson = JSONObject.parseObject(param);
            Object[] keyArr = platformFileTypeJson.keySet().toArray();

            // A "point" object, holding platform, fileType, storeName, date and oper, switches to
            // a targeted scan of one store over a date range instead of walking every store of the
            // listed platforms.
            JSONObject pointJson = platformFileTypeJson.getJSONObject("point");
            JSONObject allPlatformJson = new JSONObject();
            if(Objects.nonNull(pointJson)){
                String platform = pointJson.getString("platform");
                String fileType = pointJson.getString("fileType");
                String storeName = pointJson.getString("storeName");
                String date = pointJson.getString("date");
                String oper = pointJson.getString("oper");//操作符
                //计算目标日期和起始日期之间最大日期差值
                String targetDate = date;
                // subNum is the number of whole days from the given date to today in the system
                // zone. For a date three days back it is 3; for today or a later date it is 0 or
                // negative, and the loops below do not run.
                long subNum = ChronoUnit.DAYS.between(DateUtils.parseDate(date, DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.getPattern()).toInstant().atZone(zoneId).toLocalDate(),
                        curDate.toInstant().atZone(zoneId).toLocalDate());
                // For a date three days back, ">=" lists that day plus the three following days up
                // to today (four directories), ">" lists only the three following days, and "="
                // lists only the given day; any other oper collects nothing.
                switch (oper){
                    case ">=":{
                        log.info(date);
                        listFile(allPlatformJson,ftpUtil,platform,storeName,date,fileType);
                        for(int i = 0 ;i < subNum;i++){
                            // Each step re-parses the previous target date and adds one day, so
                            // targetDate moves forward one day per iteration.
                            targetDate = DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(DateUtils.addDays(DateUtils.parseDate(targetDate, DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.getPattern()),1));
                            listFile(allPlatformJson,ftpUtil,platform,storeName,targetDate,fileType);
                        }
                        break;
                    }
                    case ">":{
                        for(int i = 0 ;i < subNum;i++){
                            targetDate = DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(DateUtils.addDays(DateUtils.parseDate(targetDate, DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.getPattern()),1));
                            listFile(allPlatformJson,ftpUtil,platform,storeName,targetDate,fileType);
                        }
                        break;
                    }
                    case "=":{
                        listFile(allPlatformJson,ftpUtil,platform,storeName,date,fileType);
                        break;
                    }
                    default:
                }
            }else{
                // Each key is a file type and its value a comma-separated list of platform
                // directory names; keys other than pic and excel are skipped.
                for (int i = 0; i < keyArr.length; i++) {
                    String key = Objects.nonNull(keyArr[i]) ? Objects.toString(keyArr[i]) : null;

                    String platformStr = platformFileTypeJson.getString(key);
                    String[] platformArr = platformStr.split(",");

                    if(!Arrays.asList("pic","excel").contains(key)){
                        log.info("【处方解析并同步处方中心】【key】{},非pic及excel,跳过处理",key);
                        XxlJobLogger.log("【处方解析并同步处方中心】【key】{},非pic及excel,跳过处理",key);
                        continue;
                    }

                    for(int j = 0; j<platformArr.length; j++){
                        String platformPicPath = platformArr[j];
                        // The file type key travels down to listFile, where it is stored on the
                        // platform entry and selects the handler in doBuLogic.
                        listStore(allPlatformJson,ftpUtil,platformPicPath,key);
                    }
                }
            }
            // Processing starts only after every listing has finished, so all downloaded files are
            // in memory at once; curDate becomes the report task's start time.
            allPlatformDealResultList =  doBuLogic(allPlatformJson,curDate);
        } catch (Exception e) {
            log.error("【处方解析并同步处方中心】【异常】{}", ExceptionUtils.getFullStackTrace(e));
            XxlJobLogger.log("【处方解析并同步处方中心】【异常】{}", ExceptionUtils.getFullStackTrace(e));
            e.printStackTrace();
        }
        ftpUtil.close();
        return CollectionUtils.isEmpty(allPlatformDealResultList) ||
                allPlatformDealResultList.stream().filter(item -> !Objects.equals(PrescParseResultEnum.PRESCPARSERESULT_SUCC,item.get("prescParseResultEnum"))).count()>0;
    }

    /**
     * Sends each platform's collected files to the handler for its stored fileType and joins all
     * result entries into one list. updateSoOrderRx then replaces that list, and buildExcel builds
     * the report from it with a DataTask stamped with the run's start time. The returned list is
     * the one doLogic checks for failures.
     */
    private List<JSONObject> doBuLogic(JSONObject allPlatformJson, Date startTime) {
        List<JSONObject> allPlatformDealResultList = new ArrayList<>();
        List<JSONObject> eachPlatformDealResultList = null;
        for (String key : allPlatformJson.keySet()) {
            JSONObject eachPlatformJson = (JSONObject)allPlatformJson.get(key);
            String platform = eachPlatformJson.getString("platform");
            // The channel code is the second dash-separated part of the platform directory name,
            // so "abc-123" gives "123". A name with no dash makes the index access throw, and
            // doLogic's catch then marks the run as failed.
            String channelCode = ArrayUtils.isEmpty(platform.split("-")) ? null : platform.split("-")[1];
            String fileType = eachPlatformJson.getString("fileType");
            List<JSONObject> buDataData = (List<JSONObject>)eachPlatformJson.get("buData");
            // Pic files go to doPicLogic with the prescription-parse import type; excel files are
            // read here by doExcelLogic.
            switch (fileType){
                case "pic":{
                    eachPlatformDealResultList = prescriptionParseService.doPicLogic(channelCode,buDataData, PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode());
                    break;
                }
                case "excel":{
                    eachPlatformDealResultList = doExcelLogic(channelCode,buDataData);
                    break;
                }
                default:
            }
            if(CollectionUtils.isNotEmpty(eachPlatformDealResultList)){
                allPlatformDealResultList.addAll(eachPlatformDealResultList);
            }
        }

        XxlJobLogger.log("【处方解析并同步处方中心】【处理结果】{}",
                CollectionUtils.isEmpty(allPlatformDealResultList) ? null :
                        JSONObject.toJSONString(allPlatformDealResultList,SerializerFeature.DisableCircularReferenceDetect));
        //更新订单处方标识
        allPlatformDealResultList = prescriptionParseService.updateSoOrderRx(allPlatformDealResultList);

        // Describes this run for the report: the run's start time, the prescription-parse task
        // type and a fixed system creator name.
        DataTask dataTask = new DataTask();
        dataTask.setStartTime(startTime);
        dataTask.setTaskType(PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode());
        dataTask.setCreateUsername("系统");

        XxlJobLogger.log("【处方解析并同步处方中心】【构建excel】【数据】{}【参数】{}",
                CollectionUtils.isEmpty(allPlatformDealResultList) ? null :
                        JSONObject.toJSONString(allPlatformDealResultList,SerializerFeature.DisableCircularReferenceDetect),JSONObject.toJSONString(dataTask));

        // The returned task list is only logged; the method returns the updated result list.
        List<DataTask> dataTaskList = prescriptionParseService.buildExcel(allPlatformDealResultList, dataTask);

        XxlJobLogger.log("【处方解析并同步处方中心】【构建excel】【数据】{}【参数】{}【返回】{}",
                CollectionUtils.isEmpty(allPlatformDealResultList) ? null :
                        JSONObject.toJSONString(allPlatformDealResultList,SerializerFeature.DisableCircularReferenceDetect),
                        JSONObject.toJSONString(dataTask), JSONObject.toJSONString(dataTaskList));

        return allPlatformDealResultList;
    }

    /**
     * Reads each downloaded spreadsheet synchronously from its in-memory bytes, first sheet only,
     * with a new ExcelListener that carries the file's store, name and date. The listener appends
     * its row results directly into the list returned here.
     */
    private List<JSONObject> doExcelLogic(String channelCode, List<JSONObject> buDataData) {
        List<JSONObject> eachPlatformDealResultList = new ArrayList<>();
        for(int j = 0; j<buDataData.size(); j++ ){
            JSONObject buJson = buDataData.get(j);
            log.info("【处方解析并同步处方中心】【当前处理文件】{}",Objects.nonNull(buJson) ? JSONObject.toJSONString(buJson) : null);
            XxlJobLogger.log("【处方解析并同步处方中心】【当前处理文件】{}",Objects.nonNull(buJson) ? JSONObject.toJSONString(buJson) : null);
            byte[] bytes = (byte[]) buJson.get("bytes");
            String fileName = buJson.getString("fileName");
            String storeName = buJson.getString("storeName");
            String date = buJson.getString("date");
            InputStream is = new ByteArrayInputStream(bytes);
            EasyExcel.read(is, CfDataVo.class, new ExcelListener(prescriptionParseService,this,soService,channelCode,storeName,fileName,date,eachPlatformDealResultList)).sheet().doRead();
        }
        return eachPlatformDealResultList;
    }

    /**
     * One spreadsheet row as EasyExcel fills it. ExcelListener uses the platform order number to
     * find the order, the prescription URL to download the file and the third-party prescription
     * number to send with it; the store written to results comes from the FTP directory name.
     */
    @Data
    public static class CfDataVo{
        private final static Logger log = LoggerFactory.getLogger(CfDataVo.class);
        private String storeName;
        private String thirdPrescriptionNo;
        private String platformOrderNumber;
        private String prescriptionUrl;
    }

    /**
     * Gathers the rows of one spreadsheet into batches of up to BATCH_COUNT and runs one order
     * query per batch; doAfterAllAnalysed handles the rows left at the end. A file of 120000 rows
     * is therefore handled as batches of 50000, 50000 and 20000. Each row that reaches the per-row
     * loop adds one entry to eachPlatformDealResultList.
     */
    @Data
    public static class ExcelListener extends AnalysisEventListener<CfDataVo> {
        private final static Logger log = LoggerFactory.getLogger(ExcelListener.class);
        private static final int BATCH_COUNT = 50000;
        // 每累计BATCH_COUNT条数据处理一次
        List<CfDataVo> list = new ArrayList<>();
        private PrescriptionParseService prescriptionParseService;
        private SoService soService;
        private PrescriptionParseToCFZXJob prescriptionParseToCFZXJob;
        private String channelCode;
        private String storeName;
        private String fileName;
        private String date;
        /**
         * Belongs to the job's doExcelLogic and is shared by every file of the platform; the
         * listener only appends to it.
         */
        private List<JSONObject> eachPlatformDealResultList;

        /**
         * Leaves every service and context field null.
         */
        public ExcelListener() {
        }

        /**
         * All context is passed in per file because doExcelLogic creates the listener with new for
         * each spreadsheet.
         */
        public ExcelListener(PrescriptionParseService prescriptionParseService, PrescriptionParseToCFZXJob prescriptionParseToCFZXJob, SoService soService, String channelCode, String storeName, String fileName, String date, List<JSONObject> eachPlatformDealResultList) {
            this.prescriptionParseService = prescriptionParseService;
            this.prescriptionParseToCFZXJob = prescriptionParseToCFZXJob;
            this.soService = soService;
            this.channelCode = channelCode;
            this.storeName = storeName;
            this.fileName = fileName;
            this.date = date;
            this.eachPlatformDealResultList = eachPlatformDealResultList;
        }

        /**
         * Hands a read error to AnalysisEventListener's default handling.
         */
        @Override
        public void onException(Exception exception, AnalysisContext context) throws Exception {
            super.onException(exception, context);
        }

        @Override
        public void invoke(CfDataVo cfDataVo, AnalysisContext analysisContext) {

            // A row whose order number column holds the header text 订单编号 is treated as a title row
            // and dropped before batching.
            if(Objects.nonNull(cfDataVo) && Objects.equals(cfDataVo.getPlatformOrderNumber(),"订单编号")){
                log.info("【处方解析并同步处方中心】【标题】{}跳过",JSONObject.toJSONString(cfDataVo));
                XxlJobLogger.log("【处方解析并同步处方中心】【标题】{}跳过",JSONObject.toJSONString(cfDataVo));
                return;
            }

            list.add(cfDataVo);
            // Once the batch reaches BATCH_COUNT it is processed and cleared, which caps how many
            // rows stay in memory.
            if (list.size() >= BATCH_COUNT) {
                doExcelLogic();
                //清空list 准备下一轮
                list.clear();
            }
        }

        /**
         * Processes the current batch. One query loads every order in this channel whose
         * outOrderCode appears in the batch. Each row is then matched to its order, its
         * prescription is downloaded and sent to the prescription center, and one entry is
         * recorded as ORDERNOTFOUND, UPLOADCFZXERROR or SUCC. An exception outside the per-row
         * try, such as a failed query, is logged and leaves the rest of the batch with no entries.
         */
        private void doExcelLogic() {
            try{
                log.info("【处方解析并同步处方中心】【正在处理】{}",JSONObject.toJSONString(list));
                XxlJobLogger.log("【处方解析并同步处方中心】【正在处理】{}",JSONObject.toJSONString(list));
                List<String> outOrderCodeList = list.stream().map(item -> item.getPlatformOrderNumber()).collect(Collectors.toList());
                List<SoVO> soVOList = soService.list(new EQ(SoVO.class)
                        .eq("sysSource",channelCode).in("outOrderCode", outOrderCodeList));

                for (int i = 0; i < list.size(); i++) {
                    CfDataVo dataVo = list.get(i);
                    // Matching repeats the channel check in memory and takes the first hit, so
                    // duplicate outOrderCodes in one channel resolve to whichever order the query
                    // returned first.
                    SoVO soVO = soVOList.stream().filter(item -> Objects.equals(item.getOutOrderCode(),dataVo.getPlatformOrderNumber()) && Objects.equals(item.getSysSource(),channelCode)).findFirst().orElse(null);
                    // A missing order gives an empty orderCode, which sends the row to
                    // ORDERNOTFOUND with no download or upload.
                    String  orderCode = Objects.nonNull(soVO) ? soVO.getOrderCode() : "";
                    if(StringUtils.isBlank(orderCode)){
                        PrescParseResultEnum prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_ORDERNOTFOUND;
                        eachPlatformDealResultList.add(prescriptionParseService.getDealResult(fileName,dataVo.getPlatformOrderNumber(),orderCode,storeName,date, "excel",prescParseResultEnum,null,null, PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode()));
                        log.info("【处方解析并同步处方中心】【平台单号】{}【文件】{}订单不存在",dataVo.getPlatformOrderNumber(),fileName);
                        XxlJobLogger.log("【处方解析并同步处方中心】【平台单号】{}【文件】{}订单不存在",dataVo.getPlatformOrderNumber(),fileName);
                        continue;
                    }

                    //同步处方中心
                    Result result = null;
                    try{
                        // A failure while downloading or calling invokeCfzx is recorded as
                        // UPLOADCFZXERROR for this row, and the loop moves on. result is passed as
                        // it stands, which is null unless the call returned before the failure.
                        byte[] prescription = readPrescription(dataVo.getPrescriptionUrl());
                        // The whole prescription file is written to the job log as Base64, both
                        // before and after the call.
                        XxlJobLogger.log("【处方解析并同步处方中心】【同步处方中心】【渠道】{}【订单】{}【三方处方编码】{}【文件】{}",
                                channelCode,orderCode,dataVo.thirdPrescriptionNo,
                                Base64.getEncoder().encodeToString(prescription));
                        result = prescriptionParseService.invokeCfzx(channelCode, prescription,orderCode,"0",dataVo.thirdPrescriptionNo);

                        XxlJobLogger.log("【处方解析并同步处方中心】【同步处方中心】【渠道】{}【订单】{}【三方处方编码】{}【文件】{}【返回】{}",
                                channelCode,orderCode,dataVo.thirdPrescriptionNo,
                                Base64.getEncoder().encodeToString(prescription),
                                Objects.nonNull(result) ? JSONObject.toJSONString(result) : null);

                    }catch(Exception e){
                        PrescParseResultEnum prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_UPLOADCFZXERROR;
                        log.info("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}同步处方中心失败:{}",orderCode,dataVo.getPlatformOrderNumber(),fileName,ExceptionUtils.getFullStackTrace(e));
                        XxlJobLogger.log("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}同步处方中心失败:{}",orderCode,dataVo.getPlatformOrderNumber(),fileName,ExceptionUtils.getFullStackTrace(e));
                        eachPlatformDealResultList.add(prescriptionParseService.getDealResult(fileName,dataVo.getPlatformOrderNumber(),orderCode,storeName,date, "excel",prescParseResultEnum,result,soVO, PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode()));
                        e.printStackTrace();
                        continue;
                    }

                    // Only a non-null result whose code is exactly 200 counts as success; a null
                    // result, a null code or any other code is recorded as UPLOADCFZXERROR.
                    if(Objects.isNull(result) || Objects.isNull(result.getCode()) || result.getCode() != 200){
                        PrescParseResultEnum prescParseResultEnum = PrescParseResultEnum.PRESCPARSERESULT_UPLOADCFZXERROR;
                        log.info("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}同步处方中心失败:{}",orderCode,dataVo.getPlatformOrderNumber(),fileName,Objects.nonNull(result) ? JSONObject.toJSONString(result) : null);
                        XxlJobLogger.log("【处方解析并同步处方中心】【订单号】{}【平台单号】{}【文件】{}同步处方中心失败:{}",orderCode,dataVo.getPlatformOrderNumber(),fileName,Objects.nonNull(result) ? JSONObject.toJSONString(result) : null);
                        eachPlatformDealResultList.add(prescriptionParseService.getDealResult(fileName,dataVo.getPlatformOrderNumber(),orderCode,storeName,date, "excel",prescParseResultEnum,result,soVO, PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode()));
                        continue;
                    }
                    // A success entry carries the service result and the matched order.
                    eachPlatformDealResultList.add(prescriptionParseService.getDealResult(fileName,dataVo.getPlatformOrderNumber(),orderCode,storeName,date, "excel",PrescParseResultEnum.PRESCPARSERESULT_SUCC,result,soVO, PrescriptionImportTypeEnum.PRESCRIPTION_PARSE.getCode()));
                }
            }catch(Exception e){
                log.info("【处方解析并同步处方中心】【异常】{}",ExceptionUtils.getFullStackTrace(e));
                XxlJobLogger.log("【处方解析并同步处方中心】【异常】{}",ExceptionUtils.getFullStackTrace(e));
                e.printStackTrace();
            }

        }

        /**
         * Fetches only http and https URLs; any other scheme throws IOException before a
         * connection is opened. A malformed URL also fails here with MalformedURLException, which
         * is an IOException, and the row loop records either case as UPLOADCFZXERROR. The response
         * body is read fully into memory.
         */
        private static byte[] readPrescription(String prescriptionUrl) throws IOException {
            URL url = new URL(prescriptionUrl);
            String protocol = url.getProtocol();
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                throw new IOException("unsupported prescription url scheme: " + protocol);
            }
            return IOUtils.toByteArray(url);
        }

        /**
         * Passes extra cell information straight to the default handling.
         */
        @Override
        public void extra(CellExtra extra, AnalysisContext context) {
            super.extra(extra, context);
        }

        /**
         * Runs after the last row so the final partial batch is processed; when the row count is a
         * multiple of BATCH_COUNT, or zero, it runs on an empty list.
         */
        @Override
        public void doAfterAllAnalysed(AnalysisContext analysisContext) {
            doExcelLogic();
        }

    }

}
