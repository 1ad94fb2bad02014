/*
 * Fixed set of package names of common call, chat and social apps.
 */
package blocker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Well-known call, messaging and social apps that use the camera or the microphone.
 */
public abstract class KnownApps {
    /**
     * Unmodifiable, so add or remove throws UnsupportedOperationException; membership is checked
     * by exact package name.
     */
    public static final Set<String> packageNames = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.whatsapp",
            "org.telegram.messenger",
            "com.viber.voip",
            "com.skype.raider",
            "us.zoom.videomeetings",
            "com.microsoft.teams",
            "com.google.android.apps.meetings",
            "com.discord",
            "com.facebook.orca",
            "com.facebook.katana",
            "com.instagram.android",
            "com.snapchat.android",
            "com.zhiliaoapp.musically"
    )));
}
