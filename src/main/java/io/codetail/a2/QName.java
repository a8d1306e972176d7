package io.codetail.a2;

import java.io.Serializable;

/**
 * Qualified XML name made of a namespace URI, a local part and a prefix.
 */
public class QName implements Serializable {
    /**
     * Shared marker for a missing namespace URI. Null URIs are stored as this object so toString
     * can test by reference.
     */
    private static final String emptyString = "".intern();

    private String namespaceURI;
    private String localPart;
    private String prefix;

    /**
     * <p>Constructor.</p>
     *
     * @param namespaceURI namespace URI, null for none
     * @param localPart local part, must not be null
     * @param prefix prefix, must not be null
     */
    public QName(
            String namespaceURI,
            String localPart,
            String prefix) {
        // Interning lets equals compare these strings with == instead of equals().
        this.namespaceURI = (namespaceURI == null) ? emptyString : namespaceURI.intern();
        // A null local part or prefix is rejected. A null namespace URI is accepted and replaced
        // by the marker.
        if (localPart == null) {
            throw new IllegalArgumentException(
                    "invalid QName local part");
        } else {
            this.localPart = localPart.intern();
        }

        if (prefix == null) {
            throw new IllegalArgumentException(
                    "invalid QName prefix");
        } else {
            this.prefix = prefix.intern();
        }
    }

    /**
     * <p>Get the Namespace URI of this name.</p>
     *
     * @return Namespace URI of this name.
     */
    public String getNamespaceURI() {
        return this.namespaceURI;
    }

    /**
     * <p>Get the local part of this name.</p>
     *
     * @return local part of this name.
     */
    public String getLocalPart() {
        return this.localPart;
    }

    /**
     * <p>String representation of this name: the local part alone when there is no
     * namespace URI, otherwise</p>
     * <pre>
     * '{' + Namespace URI + '}' + local part
     * </pre>
     *
     * @return a representation of this name
     */
    public String toString() {
        // This is a reference check against the marker, valid because the constructor stores that
        // exact object.
        return namespaceURI == emptyString ?
                localPart : new StringBuffer().append('{')
                .append(namespaceURI)
                .append('}')
                .append(localPart)
                .toString();
    }

    /**
     * <p>Test if this name is equal to another one by namespace URI and local part.</p>
     *
     * @param objectToTest object to compare with
     * @return <code>true</code> if this name
     * is equal to argument <code>objectToTest</code>, <code>false</code> otherwise
     */
    public final boolean equals(Object objectToTest) {
        if (objectToTest == this) {
            return true;
        }

        if (objectToTest == null || !(objectToTest instanceof QName)) {
            return false;
        }

        // == is valid only because the constructor interns both fields. The prefix plays no part
        // in equality.
        return namespaceURI == ((QName) objectToTest).namespaceURI && localPart == ((QName) objectToTest).localPart;
    }

    /**
     * <p>Generate hash code for this name.</p>
     *
     * @return hash code for this name
     * @see #equals(Object)
     */
    public final int hashCode() {
        // Uses the same two fields as equals and ignores the prefix. namespaceURI is never null
        // because the constructor substitutes the marker.
        return this.namespaceURI.hashCode() ^ this.localPart.hashCode();
    }
}
