/*
 * Keeps a static list of the processes created through createAndRegister, so that a finished job
 * can be removed by its id; create builds a process without listing it. remove drops the first
 * listed process whose key equals the job's id, and does nothing when the id is empty or no entry
 * matches.
 */
package com.youzan.mobile.zanuploader.upload;

import java.util.ArrayList;
import java.util.List;

final class UploadProcessManage {

    private static List<UploadProcess> processes = new ArrayList<>();

    private UploadProcessManage() {
    }

    static UploadProcess createAndRegister(UploadJob job) {
        UploadProcess process = new UploadProcess(job);
        processes.add(process);
        return process;
    }

    static UploadProcess create(UploadJob job) {
        return new UploadProcess(job);
    }

    static void remove(UploadJob job) {
        UploadProcess process = find(job);
        if (process != null) {
            processes.remove(process);
        }
    }

    private static UploadProcess find(UploadJob job) {
        final String key = job.getJobId();

        if (!StringUtils.isEmpty(job.getJobId())) {
            for (UploadProcess entry : processes) {
                if (!StringUtils.isEmpty(entry.getKey()) && entry.getKey().equals(key)) {
                    return entry;
                }
            }
        }

        return null;
    }
}
