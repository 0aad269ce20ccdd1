// Stand-in for androidx.activity (see ComponentActivity): starts what a registration describes.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
