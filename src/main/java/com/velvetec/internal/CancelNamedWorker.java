package com.velvetec.internal;

/**
 * Cancels every spec stored under the unique name, along with their dependents.
 */
final class CancelNamedWorker extends CancelWorkRunnable {
    private WorkManagerImpl workManager;
    private String name;

    CancelNamedWorker(WorkManagerImpl workManager, String name) {
        super();
        this.workManager = workManager;
        this.name = name;
    }

    @Override
    final void execute() {
        for (String id : this.workManager.getWorkDatabase().getWorkIdsForName(this.name)) {
            cancelRecursively(this.workManager, id);
        }
    }
}
