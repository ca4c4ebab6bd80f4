/*
 * Boots the Spring Boot application, scanning components under com.calvatro and ody.soa,
 * registering as MyBatis mappers only those interfaces in the two mapper packages that extend
 * BaseMapper, and turning on @Scheduled and @Async processing.
 */
package com.calvatro.dataex;

import com.calvatro.db.mybatis.BaseMapper;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts dataex: its jobs, the XXL-Job executor, the Quartz schedules and the MQ consumers.
 */
@SpringBootApplication(scanBasePackages = {"com.calvatro", "ody.soa"})
@MapperScan(basePackages = {"com.calvatro.dataex.mapper", "com.calvatro.oms.backend"}, markerInterface = BaseMapper.class)
@EnableScheduling
@EnableAsync
public class DataexApplication {

    public static void main(String[] args) {
        SpringApplication.run(DataexApplication.class, args);
    }
}
