package com.utils.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.util.StringDecoder;

public class ResourceHelper {
    private Resources resources;
    private String packageName;
    private LayoutInflater layoutInflater;
    private static ResourceHelper instance;

    public static synchronized ResourceHelper getInstance(Context paramContext)
    {
        if (instance == null)
            instance = new ResourceHelper(paramContext);
        return instance;
    }

    private ResourceHelper(Context paramContext)
    {
        packageName = paramContext.getPackageName();
        resources = paramContext.getResources();
        layoutInflater = LayoutInflater.from(paramContext);
    }

    public int getInteger(String paramString)
    {
        int i = resources.getIdentifier(paramString, StringDecoder.decode(""), packageName);

        if (i == 0) {
			SdkLog.error(StringDecoder.decode(""), StringDecoder.decode("") + paramString + StringDecoder.decode(""));
        }
        return resources.getInteger(i);
    }
}
