/*
 * Abstract Room database whose single member hands out the EventDao; @Keep stops code shrinking
 * from removing it.
 */
package app.valleza.event.db;

import android.arch.persistence.room.RoomDatabase;
import android.support.annotation.Keep;

@Keep
public abstract class PayloadDatabase extends RoomDatabase
{
    public abstract EventDao eventDao();
}
