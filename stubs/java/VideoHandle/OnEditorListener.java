/*
 * Stand-in for the EpMedia library's OnEditorListener (package VideoHandle), which no reachable
 * registry serves: what EpEditor reports back.
 */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
