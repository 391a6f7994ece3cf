package cn.nortalin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import springfox.documentation.swagger2.annotations.EnableSwagger2WebMvc;

/**
 * Starts the gateway; GatewayConfig and every package under cn.nortalin are scanned from here.
 */
@SpringBootApplication
@EnableSwagger2WebMvc
public class GatewayApplication {

    public static void main(String[] args) {
        SpringApplication.run(GatewayApplication.class, args);
    }
}
