package midato.cn.helper;

/**
 * What a list that lets its rows be dragged implements: the adapter moves the item, the row
 * shows when it is picked up and when it is let go.
 */
public class DragItemTouchHelper {

    public interface MoveHelperAdapter {
        /**
         * Returns true when the adapter accepted the move from one position to the other.
         */
        boolean onItemMove(int fromPosition, int toPosition);
    }

    public interface TouchViewHolder {
        void onItemSelected();

        void onItemClear();
    }
}
