// Stand-in for skin-support (SkinCompatResources).
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;

import skin.support.SkinCompatManager;

/**
 * Resources of the current skin: NAME_skin in place of NAME where the app defines it.
 */
public class SkinCompatResources {

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(getTargetResId(context, resId), context.getTheme());
    }

    public static int getTargetResId(Context context, int resId) {
        String skin = SkinCompatManager.getInstance().getCurSkinName();
        if (skin.isEmpty() || resId == 0) {
            return resId;
        }
        try {
            Resources res = context.getResources();
            int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skin,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
