package com.calvatro.dataex.common.config;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

/**
 * The Feign clients of the partner services (prescriptionCenter, net-hospital,
 * ddjk-service-basic); the settings' simple discovery names each service's address.
 */
@Configuration
@EnableFeignClients(basePackages = "com.calvatro")
public class FeignConfig {
}
