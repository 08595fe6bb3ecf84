/*
 * Creates the empty ArrayList a pool hands out when none is free.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

public final class ListFactory implements Pools.Factory<List<Object>> {
  @Override
  public List<Object> create() {
    return new ArrayList<Object>();
  }
}
