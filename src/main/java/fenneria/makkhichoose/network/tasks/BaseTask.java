/*
 * Base for request tasks: it holds an optional ApiCallback and a fresh CacheAwareRequester for
 * each task. Subclasses override execute, which does nothing here.
 */
package fenneria.makkhichoose.network.tasks;

import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.network.fetch.CacheAwareRequester;

public class BaseTask<T> {
    CacheAwareRequester runner;
    protected ApiCallback<T> callback;

    BaseTask(ApiCallback<T> callback) {
        this.callback = callback;
        runner = new CacheAwareRequester();
    }

    public void execute(){}
}
