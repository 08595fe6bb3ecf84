/*
 * Empties each released list before its pool keeps it for reuse.
 */
package app.pool;

import java.util.List;

public final class ListResetter implements Pools.Resetter<List<Object>> {
  @Override
  public void reset(List<Object> object) {
    object.clear();
  }
}
