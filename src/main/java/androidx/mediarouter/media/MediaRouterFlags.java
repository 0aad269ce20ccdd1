package androidx.mediarouter.media;

/**
 * Common flags for the {@linkplain androidx.mediarouter media router library}.
 */
public class MediaRouterFlags {
    /**
     * Namespace that flag names like ENABLE_SUGGESTED_DEVICE_API are looked up under.
     */
    static final String NAMESPACE = "com.android.media.flags";
    static final String ENABLE_SUGGESTED_DEVICE_API = "enable_suggested_device_api";

    /**
     * Holds only constants, so it is never instantiated.
     */
    private MediaRouterFlags() {}
}
