package com.s2m.md.meinmd;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** As on a device, showDialog(id, args) runs Activity's own code, which creates the dialog with onCreateDialog(id, args) (Robolectric's shadow drops the args). */
@Implements(Activity.class)
public class ShowDialogWithArgs extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return Shadow.directlyOn(real, Activity.class, "showDialog", ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
    }
}
