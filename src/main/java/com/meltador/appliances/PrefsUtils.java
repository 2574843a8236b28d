package com.meltador.appliances;

/** Another name the code uses for {@link AppPreferences}. */
public class PrefsUtils extends AppPreferences {
}
