/*
 * Declares one no-argument clean method for implementing classes to supply.
 */
package im.rivers.client.common;

public interface Cleanable {
    void clean();
}
