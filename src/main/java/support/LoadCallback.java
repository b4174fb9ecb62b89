/*
 * Callback that receives a success flag and a Bundle of result parameters.
 */
package support;

import android.os.Bundle;

public interface LoadCallback {
    void onResult(boolean success, Bundle parameters);
}
