/*
 * Empty subclass of the platform AsyncTask, so app tasks can extend this type.
 */
package com.pritatra.smarthome_G2.global;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
