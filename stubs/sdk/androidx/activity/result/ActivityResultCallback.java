// Stand-in for androidx.activity (see ComponentActivity): receives a parsed activity result.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
