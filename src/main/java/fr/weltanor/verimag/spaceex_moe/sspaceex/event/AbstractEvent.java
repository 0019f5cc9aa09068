/*
 * Base event that stores its source in EventObject and adds an enum id and an optional info
 * object, returning the source with its declared type.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex.event;

import java.util.EventObject;

/**
 * Represent an event with a typed source, an identifier and optional information.
 * 
 */
public abstract class AbstractEvent<S, T extends Enum<T>> extends EventObject {

  private final T    id;

  private final Object info;


  public AbstractEvent(final S source, final T id, final Object info) {
    super(source);
    this.id = id;
    this.info = info;
  }

  public AbstractEvent(final S source, final T id) {
    this(source, id, null);
  }

  @Override
@SuppressWarnings("unchecked")
  public S getSource() {
    // The cast holds because every constructor only accepts an S as source.
    return (S) super.getSource();
  }

  public T getId() {
    return this.id;
  }

  public Object getInfo() {
    return this.info;
  }

}
