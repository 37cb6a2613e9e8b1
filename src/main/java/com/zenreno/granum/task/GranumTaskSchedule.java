/*
 * Triggers the task runner every five seconds through Spring scheduling by calling
 * GranumTaskService.asyncRunTask, which is marked @Async so the work can run off the scheduler
 * thread.
 */
package com.zenreno.granum.task;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Klasa obsługująca zadania używane przez Spring Scheduler
 */
@Component
public class GranumTaskSchedule {

    private final Log log = LogFactory.getLog(getClass());

    @Autowired
    private GranumTaskService granumTaskService;

    @Scheduled(fixedRate = 5000)
    public void runTask() {
        granumTaskService.asyncRunTask();
    }
}
