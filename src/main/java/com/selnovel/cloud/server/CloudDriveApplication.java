/*
 * Boots the Spring application and sets up the JPA layer it runs on. An EclipseLink entity manager
 * factory is built over the injected data source and scans both base packages for entities. A JPA
 * transaction manager is bound to that factory, and the @Transactional repositories run their work
 * through it.
 */
package com.selnovel.cloud.server;

import com.selnovel.shared.pluggable.entity.UUIDGenerator;

import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.Database;
import org.springframework.orm.jpa.vendor.EclipseLinkJpaVendorAdapter;

/**
 * Starts the drive: the web service on EclipseLink over the MariaDB data source of
 * application.properties.
 */
@SpringBootApplication(scanBasePackages = { "com.selnovel", "com.spartan" })
public class CloudDriveApplication {

	// Spring Boot scans the component packages named on the class and creates the beans below.
	public static void main(String[] args) {
		SpringApplication.run(CloudDriveApplication.class, args);
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
		EclipseLinkJpaVendorAdapter vendorAdapter = new EclipseLinkJpaVendorAdapter();
		vendorAdapter.setDatabase(Database.MYSQL);
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(dataSource);
		factory.setJpaVendorAdapter(vendorAdapter);
		// The entity packages match the component scan, so entities from either package are
		// mapped.
		factory.setPackagesToScan("com.selnovel", "com.spartan");
		// With the shared cache off, each entity manager reads rows fresh rather than through a
		// cache that lives across sessions. EclipseLink applies the named customizer class to the
		// session when it logs in.
		factory.setJpaPropertyMap(Map.of("eclipselink.weaving", "false", "eclipselink.cache.shared.default", "false",
				"eclipselink.session.customizer", UUIDGenerator.class.getName()));
		return factory;
	}

	@Bean
	public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
		return new JpaTransactionManager(entityManagerFactory);
	}
}
