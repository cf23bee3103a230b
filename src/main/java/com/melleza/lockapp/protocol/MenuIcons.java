/*
 * Maps a numeric type to an ordered list of menu icon resource ids.
 */
package com.melleza.lockapp.protocol;

import com.melleza.lockapp.R;

import java.util.ArrayList;
import java.util.List;

public class MenuIcons {
    /**
     * Returns a new list on each call; type 1 is type 0 with fingericon added last, type 2 has
     * three icons, type 3 has only the log icon, and any other value, such as 4 or -1, gives an
     * empty list.
     */
    public static List<Integer> getMenuIcons(int type){
        List<Integer> icons =new ArrayList<>();
        if(type==0){
            icons.add(R.mipmap.postpwd);
            icons.add(R.mipmap.auth);
            icons.add(R.mipmap.idcard);
            icons.add(R.mipmap.pwdmng);
            icons.add(R.mipmap.authlog);
            icons.add(R.mipmap.log);
        }
        else if(type==1){
            icons.add(R.mipmap.postpwd);
            icons.add(R.mipmap.auth);
            icons.add(R.mipmap.idcard);
            icons.add(R.mipmap.pwdmng);
            icons.add(R.mipmap.authlog);
            icons.add(R.mipmap.log);
            icons.add(R.mipmap.fingericon);
        }
        else if(type==2){
            icons.add(R.mipmap.auth);
            icons.add(R.mipmap.authlog);
            icons.add(R.mipmap.log);
        }
        else if(type==3){
            icons.add(R.mipmap.log);
        }
        return icons;
    }
}
