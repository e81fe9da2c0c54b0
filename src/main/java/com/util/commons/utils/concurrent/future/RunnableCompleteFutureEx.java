package com.util.commons.utils.concurrent.future;

/**
 * 完成时调用 complete
 */
public interface RunnableCompleteFutureEx extends Runnable, CompleteFutureEx {

}
