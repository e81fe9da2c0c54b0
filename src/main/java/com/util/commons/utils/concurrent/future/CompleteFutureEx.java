/*
 * FutureEx typed to Void, signalling completion or failure with no value.
 */
package com.util.commons.utils.concurrent.future;

public interface CompleteFutureEx extends FutureEx<Void> {

}
