/*
 * Wires the record-type persistence, service and event observer into Spring as a chain. The DAO
 * gets the shared DaoContext, the service gets the DAO, and the observer gets the service, so
 * Spring must build them in that order.
 */
package com.torneno.processhqrecord;

import com.torneno.processhqrecord.events.ProcessHqRecordTypeObserver;
import com.torneno.processhqrecord.persistence.ProcessHqRecordTypeDao;
import com.torneno.processhqrecord.persistence.ProcessHqRecordTypeDaoImpl;
import com.torneno.processhqrecord.service.ProcessHqRecordTypeService;
import com.torneno.processhqrecord.service.ProcessHqRecordTypeServiceImpl;
import com.torneno.rdbms.hb.DaoContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProcessHqRecordSpringConfig {
    /**
     * Each bean method takes its dependency as a parameter, so Spring supplies it from the context
     * instead of the methods calling each other.
     */
    @Bean
    ProcessHqRecordTypeDao processHqRecordTypeDao(DaoContext daoContext) {
        return new ProcessHqRecordTypeDaoImpl(daoContext);
    }

    @Bean
    ProcessHqRecordTypeService processHqRecordTypeService(final ProcessHqRecordTypeDao processHqRecordTypeDao) {
        return new ProcessHqRecordTypeServiceImpl(processHqRecordTypeDao);
    }

    @Bean
    ProcessHqRecordTypeObserver processHqRecordTypeObserver(final ProcessHqRecordTypeService processHqRecordTypeService) {
        return new ProcessHqRecordTypeObserver(processHqRecordTypeService);
    }
}
