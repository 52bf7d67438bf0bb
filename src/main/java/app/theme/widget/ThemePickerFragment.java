/*
 * Shows the themes of two groups in a RecyclerView and lets the user apply, download, cancel or
 * delete them. The final themeAdapter builds and binds rows through the callback binder. A tap on
 * a row goes to selectTheme, and a menu tap goes to showItemMenu, which either refills one shared
 * ListPopupWindow or, for some download states, opens a download dialog. Menu and dialog choices
 * act on selectedTheme, which showItemMenu sets before either appears. themeListener is registered
 * in onViewCreated and removed in onDestroyView; it finds the row for each ThemeManager event by
 * theme name, passes it to the binder and may show a Snackbar on recyclerView.
 */
package app.theme.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.theme.AppConfig;
import app.theme.AppStrings;
import app.theme.LayoutIds;
import app.theme.ThemeInfo;
import app.theme.ViewIds;
import app.theme.settings.ThemeSettings;
import weather.visual.SizeFormatter;
import weather.visual.ThemeManager;

import java.util.ArrayList;

public abstract class ThemePickerFragment extends Fragment {

	/**
	 * Entries shown in the popup. showItemMenu clears and refills this same list, and menuAdapter
	 * reads it, so it must stay the same list object once createPopupMenu has created it.
	 */
	public ArrayList<ThemeMenuItem> items;
	/**
	 * Null until the first showItemMenu call, which builds it through createPopupMenu.
	 */
	public ListPopupWindow popupWindow;
	public BaseAdapter menuAdapter;
	/**
	 * Theme the open menu or download dialog acts on; it is read when a choice is made, not when
	 * the menu opens.
	 */
	public ThemeInfo selectedTheme;

	/**
	 * Passes the layout id to Fragment, which inflates it; onViewCreated then looks up the
	 * RecyclerView inside that layout.
	 */
	public ThemePickerFragment() {
		super(LayoutIds.wrv_fragment_widget_theme);
	}

	/**
	 * Index i of this array pairs with index i of getTitles when both are passed to
	 * themeAdapter.setData, with group 1 first and group 2 second.
	 */
	public ArrayList<ThemeInfo>[] getThemeLists() {
		return new ArrayList[]{
				ThemeInfo.getThemes(1),
				ThemeInfo.getThemes(2)
		};
	}

	public String[] getTitles() {
		return new String[]{
				ThemeInfo.getTitle(1),
				ThemeInfo.getTitle(2)
		};
	}

	/**
	 * Popup entry whose itemId doubles as the adapter row id that the click listener switches on:
	 * 1 download, 2 cancel, 3 apply, 4 delete.
	 */
	public static class ThemeMenuItem {
		public final int itemId;
		public final int textRes;

		/**
		 * Shared single instances; showItemMenu adds these same objects each time instead of
		 * creating new ones.
		 */
		public static final ThemeMenuItem downloadAction =
				new ThemeMenuItem(1, AppStrings.fenvaro_download);
		public static final ThemeMenuItem cancelAction =
				new ThemeMenuItem(2, android.R.string.cancel);
		public static final ThemeMenuItem applyAction =
				new ThemeMenuItem(3, AppStrings.fenvaro_apply);
		public static final ThemeMenuItem deleteAction =
				new ThemeMenuItem(4, AppStrings.fenvaro_delete);

		public ThemeMenuItem(int itemId, int textRes) {
			this.itemId = itemId;
			this.textRes = textRes;
		}

		public static ThemeMenuItem applyItem() {
			return applyAction;
		}

		public static ThemeMenuItem deleteItem() {
			return deleteAction;
		}

		public static ThemeMenuItem cancelItem() {
			return cancelAction;
		}

		public static ThemeMenuItem downloadItem() {
			return downloadAction;
		}
	}

	/**
	 * Builds the popup, its item list and its adapter once; after that, showItemMenu only clears
	 * and refills items and notifies menuAdapter.
	 */
	public final void createPopupMenu() {
		popupWindow = new ListPopupWindow(getContext());
		items = new ArrayList<>();
		menuAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return items.get(position).itemId;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row view and inflates only when none is offered.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.wrv_fragment_widget_theme_menu_item,
							parent, false);
				}
				AppCompatTextView tv_text =
						convertView.findViewById(ViewIds.wrv_fragment_theme_menu_item_tv_text);
				tv_text.setText(items.get(position).textRes);
				return convertView;
			}
		};
		popupWindow.setAdapter(menuAdapter);
		popupWindow.I(true);
		popupWindow.P(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.G(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Maps the clicked row id to an action on selectedTheme. With no selected theme, or with
		// an unknown id, no action runs, but the popup is still dismissed.
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectedTheme != null) {
					switch ((int) id) {
					case 1:
						// The purchase check comes first: the download starts only if no purchase
						// page was launched, and the wait message shows only when startDownload
						// also returns false.
						if (!startVipPurchase(selectedTheme) && !ThemeManager.startDownload(selectedTheme)) {
							showPleaseWait();
						}
						break;
					case 2:
						ThemeManager.cancelDownload(selectedTheme);
						break;
					case 3:
						selectTheme(selectedTheme);
						break;
					case 4:
						// The settings entry is removed before ThemeManager deletes the theme,
						// then the list is redrawn so the row reflects the change.
						ThemeSettings.removeTheme(selectedTheme);
						ThemeManager.deleteTheme(selectedTheme);
						themeAdapter.notifyDataSetChanged();
						break;
					}
				}
				popupWindow.dismiss();
			}
		});
	}

	public RecyclerView recyclerView;

	@Override
	public void onDestroyView() {
		// Paired with addListener in onViewCreated, so the listener is registered only while a
		// view and recyclerView exist; its handlers use both.
		super.onDestroyView();
		ThemeManager.removeListener(themeListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		recyclerView =
				view.findViewById(ViewIds.wrv_fragment_theme_RecyclerView);

		// The adapter is a field created with the fragment, so a recreated view gets the same
		// adapter, refilled by setData.
		recyclerView.setAdapter(themeAdapter);
		themeAdapter.setData(getTitles(), getThemeLists());

		ThemeManager.addListener(themeListener);
	}

	/**
	 * Returns true only when VIP is enabled, the theme is a VIP theme and the user is not VIP. It
	 * returns true even when no activity is attached and nothing is launched, so callers still
	 * skip the download or apply.
	 */
	public final boolean startVipPurchase(ThemeInfo theme) {
		if (AppConfig.isVipEnabled() && AppConfig.isVipTheme(theme) && !AppConfig.isVip()) {
			Intent[] intentArray = AppConfig.vipHandler.getPurchaseIntents();
			Activity activity = getActivity();
			if (activity != null) {
				activity.startActivities(intentArray);
			}
			if (AppConfig.debug) {
				Toast.makeText(getContext(), "VIP购买页面", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}

	public abstract void applyTheme(ThemeInfo theme);

	/**
	 * applyTheme runs, and rows are rebound, only when startVipPurchase returns false.
	 */
	public void selectTheme(ThemeInfo theme) {
		if (!startVipPurchase(theme)) {
			applyTheme(theme);
			themeAdapter.notifyDataSetChanged();
		}
	}

	public abstract ThemeInfo getCurrentTheme();

	/**
	 * position is not used here; the menu content depends only on themeObj's downloadStatus.
	 */
	public final void showItemMenu(View itemView, int position, ThemeInfo themeObj) {
		if (this.popupWindow == null) {
			createPopupMenu();
		}
		ListPopupWindow popupWindow = this.popupWindow;
		// Closes a popup left open from another row before the popup is attached to itemView.
		popupWindow.dismiss();
		popupWindow.B(itemView);
		items.clear();
		ThemeInfo.DownloadStatus status = themeObj.downloadStatus;
		boolean showRedirect = false;
		// A theme with no download status gets an apply-only menu.
		if (status == null) {
			items.add(ThemeMenuItem.applyItem());
		}
		else {
			// Menu entries depend on the theme's download state
			switch (status.state) {
			// States -3 through 0 get a download entry and open the dialog instead of the popup. A
			// state outside -3 to 4 leaves the list empty, and the popup then shows with no
			// entries.
			case -3:
			case -2:
			case -1:
			case 0:
				items.add(ThemeMenuItem.downloadItem());
				showRedirect = true;
				break;
			case 1:
			case 3:
			case 4:
				items.add(ThemeMenuItem.cancelItem());
				break;
			case 2:
				items.add(ThemeMenuItem.applyItem());
				items.add(ThemeMenuItem.deleteItem());
				break;
			}
		}
		// Set before either the popup or the dialog appears, because both click handlers read this
		// field.
		selectedTheme = themeObj;
		menuAdapter.notifyDataSetChanged();
		// showRedirect is only true when status is non-null, so downloadStatus is present when its
		// size is read for the button label.
		if (showRedirect) {
			String message = getString(AppStrings.fenvaro_app_not_installed_title,
					'"' + getString(themeObj.nameRes) + '"');
			new AlertDialog.Builder(getContext())
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton(getString(AppStrings.fenvaro_download) + "("
							+ SizeFormatter.format(themeObj.downloadStatus.size) + ")",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Reads selectedTheme at click time, so a menu opened on
									// another row in the meantime changes which theme this button
									// downloads.
									if (!startVipPurchase(selectedTheme)
											&& !ThemeManager.startDownload(selectedTheme)) {
										showPleaseWait();
									}
								}
							})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
		}
		else {
			popupWindow.show();
		}
	}

	/**
	 * Every Snackbar here is anchored on recyclerView, so these helpers rely on onViewCreated
	 * having run.
	 */
	public final void showPleaseWait() {
		Snackbar.make(recyclerView,
				AppStrings.co_please_wait_download, Snackbar.LENGTH_LONG)
				.show();
	}

	/**
	 * The Apply action goes through selectTheme, so a VIP theme still opens the purchase page
	 * instead of being applied.
	 */
	public final void showDownloadCompleted(ThemeInfo themeObj) {
		Snackbar.make(recyclerView,
				getString(themeObj.nameRes) + " " + getString(AppStrings.Accu_exo_download_completed)
				, Snackbar.LENGTH_LONG)
				.setAction(AppStrings.fenvaro_apply, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTheme(themeObj);
					}
				})
				.show();
	}

	public final void showDownloadFailed(ThemeInfo themeObj) {
		Snackbar.make(recyclerView,
				getString(themeObj.nameRes) + " " + getString(AppStrings.Accu_exo_download_failed)
				, Snackbar.LENGTH_LONG)
				.show();
	}

	public final void showDeleted(ThemeInfo themeObj) {
		Snackbar.make(recyclerView,
				getString(themeObj.nameRes) + " " + getString(AppStrings.fenvaro_deleted)
				, Snackbar.LENGTH_LONG)
				.show();
	}

	/**
	 * Field initializers run in order, so callback exists before themeListener and themeAdapter,
	 * whose methods call it.
	 */
	public ThemeBinder callback=new ThemeMenuCallback(this);

	/**
	 * Each handler looks up the row by theme name and ignores the event when the position is
	 * negative. A null theme at a found position is ignored unless AppConfig.debug is set, in
	 * which case it throws.
	 */
	public final ThemeManager.ThemeEventListener themeListener = new ThemeManager.ThemeEventListener() {
		@Override
		public void onProgress(String themeName, int percent) {
			int position = themeAdapter.getPosition(themeName);
			if (position >= 0) {
				ThemeInfo itemThemeObj = themeAdapter.getTheme(position);
				if (itemThemeObj != null) {
					RecyclerView.ViewHolder holder = themeAdapter.findViewHolder(position);
					callback.onProgress(holder,itemThemeObj, percent);
				}
				else if (AppConfig.debug) {
					throw new NullPointerException("itemThemeObj==null，这是一种意料之外的NullPointerException，请排查bug");
				}
			}
		}

		@Override
		public void onDownloadCompleted(String themeName) {
			int position = themeAdapter.getPosition(themeName);
			if (position >= 0) {
				ThemeInfo itemThemeObj = themeAdapter.getTheme(position);
				if (itemThemeObj != null) {
					RecyclerView.ViewHolder holder = themeAdapter.findViewHolder(position);
					callback.onDownloadCompleted(holder,itemThemeObj);
					// Besides updating the row, offers an apply action through
					// showDownloadCompleted.
					showDownloadCompleted(itemThemeObj);
				}
				else if (AppConfig.debug) {
					throw new NullPointerException("itemThemeObj==null，这是一种意料之外的NullPointerException，请排查bug");
				}
			}
		}

		@Override
		public void onInstalled(String themeName) {
			int position = themeAdapter.getPosition(themeName);
			if (position >= 0) {
				ThemeInfo itemThemeObj = themeAdapter.getTheme(position);
				if (itemThemeObj != null) {
					RecyclerView.ViewHolder holder = themeAdapter.findViewHolder(position);
					callback.onInstalled(holder,itemThemeObj);
				}
				else if (AppConfig.debug) {
					throw new NullPointerException("itemThemeObj==null，这是一种意料之外的NullPointerException，请排查bug");
				}
			}
		}

		@Override
		public void onDeleteStarted(String themeName) {
			int position = themeAdapter.getPosition(themeName);
			if (position >= 0) {
				ThemeInfo itemThemeObj = themeAdapter.getTheme(position);
				if (itemThemeObj != null) {
					RecyclerView.ViewHolder holder = themeAdapter.findViewHolder(position);
					callback.onDeleteStarted(holder,itemThemeObj);
				}
				else if (AppConfig.debug) {
					throw new NullPointerException("itemThemeObj==null，这是一种意料之外的NullPointerException，请排查bug");
				}
			}
		}

		@Override
		public void onDeleted(String themeName) {
			int position = themeAdapter.getPosition(themeName);
			if (position >= 0) {
				ThemeInfo itemThemeObj = themeAdapter.getTheme(position);
				if (itemThemeObj != null) {
					RecyclerView.ViewHolder holder = themeAdapter.findViewHolder(position);
					callback.onDeleted(holder,itemThemeObj);
					showDeleted(itemThemeObj);
				}
				else if (AppConfig.debug) {
					throw new NullPointerException("itemThemeObj==null，这是一种意料之外的NullPointerException，请排查bug");
				}
			}
		}

		@Override
		public void onDownloadFailed(String themeName, int errorCode, Throwable throwable) {
			int position = themeAdapter.getPosition(themeName);
			if (position >= 0) {
				ThemeInfo itemThemeObj = themeAdapter.getTheme(position);
				if (itemThemeObj != null) {
					RecyclerView.ViewHolder holder = themeAdapter.findViewHolder(position);
					callback.onDownloadFailed(holder,itemThemeObj,errorCode, throwable);
					showDownloadFailed(itemThemeObj);
					// The error code is shown only in debug builds; otherwise the user sees only
					// the failure Snackbar.
					if (AppConfig.debug) {
						Toast.makeText(getContext(), "error=" + errorCode, Toast.LENGTH_LONG).show();
					}
				}
				else if (AppConfig.debug) {
					throw new NullPointerException("itemThemeObj==null，这是一种意料之外的NullPointerException，请排查bug");
				}
			}
		}

		@Override
		public void onDownloadStarted(String themeName) {
			int position = themeAdapter.getPosition(themeName);
			if (position >= 0) {
				ThemeInfo itemThemeObj = themeAdapter.getTheme(position);
				if (itemThemeObj != null) {
					RecyclerView.ViewHolder holder = themeAdapter.findViewHolder(position);
					callback.onDownloadStarted(holder,itemThemeObj);
				}
				else if (AppConfig.debug) {
					throw new NullPointerException("itemThemeObj==null，这是一种意料之外的NullPointerException，请排查bug");
				}
			}
		}
	};

	/**
	 * Forwards holder creation and binding to callback, and routes row taps to selectTheme and
	 * menu taps to showItemMenu.
	 */
	public final ThemeListAdapter themeAdapter = new ThemeListAdapter() {
		@Override
		public void bindThemeHolder(RecyclerView.ViewHolder holder, ThemeInfo itemThemeObj) {
			callback.bindTheme(holder,itemThemeObj);
		}

		@Override
		public void bindTitleHolder(RecyclerView.ViewHolder holder, String themeName) {
			callback.bindTitle(holder,themeName);
		}

		@Override
		public RecyclerView.ViewHolder createThemeHolder(ViewGroup parent) {
			return callback.createThemeHolder(parent);
		}

		@Override
		public RecyclerView.ViewHolder createTitleHolder(ViewGroup parent) {
			return callback.createTitleHolder(parent);
		}

		@Override
		public void onThemeClick(ThemeInfo themeObj) {
			selectTheme(themeObj);
		}

		@Override
		public void onThemeMenuClick(View itemView, int position, ThemeInfo itemThemeObj) {
			showItemMenu(itemView, position, itemThemeObj);
		}
	};
}
