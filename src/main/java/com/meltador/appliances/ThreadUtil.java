package com.meltador.appliances;

/** Another name the code uses for the executor helper {@link ThreadUtils}. */
public class ThreadUtil extends ThreadUtils {
}
