// Stand-in for droidparts' Model: a Serializable base class for plain data objects.
package org.droidparts.model;

import java.io.Serializable;

public abstract class Model implements Serializable {
    private static final long serialVersionUID = 1L;
}
