/*
 * Declares one method, getTask, which returns a raw-typed Play services Task.
 */
package identity.model;

import com.google.android.gms.tasks.Task;

public interface AppSetIdClient {

    Task getTask();
}
