/*
 * Receives drag moves, drag starts and drops from ReorderCallback.
 */
package app.core;

public interface ReorderHost {
    public void onItemMove(int fromPosition, int toPosition);

    public void onItemDropped(int position);

    public void onItemMoved(int position);
}
