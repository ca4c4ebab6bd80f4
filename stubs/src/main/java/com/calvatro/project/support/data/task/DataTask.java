package com.calvatro.project.support.data.task;

import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the maker's framework: an import or export task and the result file it made.
 */
@Data
public class DataTask {

    private Integer taskType;
    private Date startTime;
    private Date endTime;
    private String createUsername;
    private String fileName;
    private String filePath;
}
