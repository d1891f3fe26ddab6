/*
 * Declares the operations for reading all stored Payload records, inserting one or many, and
 * deleting given ones.
 */
package app.valleza.event.db;

import app.valleza.event.model.Payload;

import java.util.List;

public interface EventDao {
    List<Payload> getAll();

    void insert(Payload payload);

    void insertAll(Payload... payloads);

    void delete(Payload... payloads);
}
