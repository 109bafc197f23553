package start;

import android.app.Activity;
import android.app.Application;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, hosted by Robolectric (README: "Start"): it builds the Application and the
 * launcher activity from the manifest, then plays the game scripts' part by calling the bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("started " + app.getPackageName() + " (" + app.getClass().getName() + "), "
                + "launcher " + UnityPlayer.currentActivity.getClass().getName()
                + (UnityPlayer.currentActivity == activity ? " is the current activity" : ""));
        CrossPromoExample.run(activity);
        NotificationsExample.run(activity);
        FeedbackExample.run(activity);
        AdSdkExample.run(activity);
        PushExample.run(activity);
        VungleFyberExample.run(activity);
        AdmobExample.run(activity);
        FacebookExample.run(activity);
        MopubExample.run(activity);
    }
}
