package com.velvetec.internal;

/**
 * Cancels every spec stored under the unique name, along with their dependents.
 */
final class CancelNamedWorker extends CollectDataFinalStageWorker {
    private IsUpdatingLocationException workManager;
    private String name;

    CancelNamedWorker(IsUpdatingLocationException workManager, String name) {
        super();
        this.workManager = workManager;
        this.name = name;
    }

    @Override
    final void execute() {
        for (String id : this.workManager.BuildConfig().fromCode(this.name)) {
            cancelRecursively(this.workManager, id);
        }
    }
}
