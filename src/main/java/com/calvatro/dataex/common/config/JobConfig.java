/*
 * Declares the beans that run scheduled work: an XXL-Job executor built from the xxl.job.*
 * settings, a QuartzFactoryJob, a single-node sharding strategy, and a JdbcDao over the context's
 * JdbcTemplate. None of the executor's settings has a default, so a missing key stops startup.
 */
package com.calvatro.dataex.common.config;

import com.calvatro.dataex.job.QuartzFactoryJob;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.project.component.sharding.IJobAutoSharding;
import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The job runners: the XXL-Job executor, the Quartz schedules of sys_schedule, and what they use.
 */
@Configuration
public class JobConfig {

    /** Starts itself once created (InitializingBean) and registers every @JobHandler bean. */
    @Bean
    public XxlJobSpringExecutor xxlJobExecutor(@Value("${xxl.job.admin.addresses}") String adminAddresses,
                                               @Value("${xxl.job.accessToken}") String accessToken,
                                               @Value("${xxl.job.executor.appname}") String appName,
                                               @Value("${xxl.job.executor.ip}") String ip,
                                               @Value("${xxl.job.executor.port}") int port,
                                               @Value("${xxl.job.executor.logpath}") String logPath,
                                               @Value("${xxl.job.executor.logretentiondays}") int logRetentionDays) {
        // All values must be set here, before the bean's start-up callback, because the executor
        // reads them only when it starts.
        XxlJobSpringExecutor executor = new XxlJobSpringExecutor();
        executor.setAdminAddresses(adminAddresses);
        executor.setAccessToken(accessToken);
        executor.setAppName(appName);
        executor.setIp(ip);
        executor.setPort(port);
        // Log files of job runs go under logPath and are kept for logRetentionDays days.
        executor.setLogPath(logPath);
        executor.setLogRetentionDays(logRetentionDays);
        return executor;
    }

    @Bean
    public QuartzFactoryJob quartzFactoryJob() {
        // Declared as a bean here, so Spring creates it and injects its dependencies.
        return new QuartzFactoryJob();
    }

    @Bean
    public IJobAutoSharding jobAutoSharding() {
        // The Single variant is the sharding strategy this configuration supplies to whatever
        // injects IJobAutoSharding.
        return new IJobAutoSharding.Single();
    }

    @Bean
    public JdbcDao dataexJdbcDao(JdbcTemplate jdbcTemplate) {
        // Wraps whichever JdbcTemplate the context provides, so it runs on that template's data
        // source.
        return new JdbcDao(jdbcTemplate);
    }
}
