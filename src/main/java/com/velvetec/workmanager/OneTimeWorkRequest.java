package com.velvetec.workmanager;

import com.velvetec.workmanager.datatypes.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * A request to run a worker once.
 */
public final class OneTimeWorkRequest extends WorkRequest {

    private OneTimeWorkRequest(UUID id, WorkSpec workSpec, Set<String> tags) {
        super(id, workSpec, tags);
    }

    public static final class Builder {
        private final Class<? extends Worker> workerClass;
        private final Set<String> tags = new HashSet<>();
        private long initialDelayMillis;

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            initialDelayMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public OneTimeWorkRequest build() {
            UUID id = UUID.randomUUID();
            return new OneTimeWorkRequest(id,
                    new WorkSpec(id.toString(), workerClass.getName(), initialDelayMillis), new HashSet<>(tags));
        }
    }
}
