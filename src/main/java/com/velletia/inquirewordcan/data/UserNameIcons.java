/*
 * Maps a number to one of eight user avatar drawables.
 */
package com.velletia.inquirewordcan.data;

import com.velletia.inquirewordcan.R;

public class UserNameIcons {
    public static int getUserNameIcon(int type) {
        int resId=0;
        switch (type){
            // Inputs 0 to 7 select user_name_img1 to user_name_img8 in order. Any other value,
            // such as 8 or -1, falls back to user_name_img1, the same icon that 0 gives.
            case 0:
                resId=R.drawable.user_name_img1;
                break;
            case 1:
                resId=R.drawable.user_name_img2;
                break;
            case 2:
                resId=R.drawable.user_name_img3;
                break;
            case 3:
                resId=R.drawable.user_name_img4;
                break;
            case 4:
                resId=R.drawable.user_name_img5;
                break;
            case 5:
                resId=R.drawable.user_name_img6;
                break;
            case 6:
                resId=R.drawable.user_name_img7;
                break;
            case 7:
                resId=R.drawable.user_name_img8;
                break;
            default:
                resId=R.drawable.user_name_img1;
                break;
        }
        return resId;
    }
}
