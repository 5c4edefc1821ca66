// Stand-in for the platform's part of the Spring context that loads the module: an H2 in-memory database,
// Hibernate over the com.torneno entities, transactions, the DaoContext, feature toggles and record-type events.
package com.torneno.common.config;

import com.torneno.features.FeatureToggleClient;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.record.service.events.RecordTypeDefinitionEventObserver;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class PlatformSpringConfig {
    @Bean
    SessionFactory sessionFactory() {
        return new LocalSessionFactoryBuilder(new DriverManagerDataSource("jdbc:h2:mem:platform;DB_CLOSE_DELAY=-1"))
            .scanPackages("com.torneno")
            .setProperty("hibernate.hbm2ddl.auto", "create")
            .buildSessionFactory();
    }

    @Bean
    HibernateTransactionManager transactionManager(final SessionFactory sessionFactory) {
        return new HibernateTransactionManager(sessionFactory);
    }

    @Bean
    DaoContext daoContext(final SessionFactory sessionFactory) {
        return new DaoContext(sessionFactory);
    }

    @Bean
    FeatureToggleClient featureToggleClient() {
        return new FeatureToggleClient();
    }

    @Bean
    ApplicationContextHolder applicationContextHolder() {
        return new ApplicationContextHolder();
    }

    @Bean
    RecordTypeDefinitionService recordTypeDefinitionService(final SessionFactory sessionFactory,
                                                            final List<RecordTypeDefinitionEventObserver> observers) {
        return new RecordTypeDefinitionService(sessionFactory, observers);
    }
}
