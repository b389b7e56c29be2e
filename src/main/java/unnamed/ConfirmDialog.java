package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Asks whether the entry being written should be deleted. Yes calls onConfirm.
 */
public abstract class ConfirmDialog extends OptionAlert
{
  public ConfirmDialog(EntryDraft draft)
  {
    super(BaseMidlet.getString("delete.title"), BaseMidlet.getString("deleteentry.label"), null, AlertType.CONFIRMATION);
  }
  
  public final void onOk()
  {
    onConfirm();
  }
  
  public abstract void onConfirm();
}
