/*
 * Generic wrapper that pairs a payload of type T with public ok and status fields.
 */
package im.rivers.backend.model;

public class TaskuluResponse<T> {
    public T data;
    public Boolean ok;
    public Integer status;
}
