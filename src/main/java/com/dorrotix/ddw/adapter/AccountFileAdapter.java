/*
 * Lists files and folders with a type icon and a single check mark. An empty mime marks a folder.
 * In choose-dir mode only folders can be checked; otherwise only files can. checkIndex holds the
 * checked data position or -1, checkItem toggles it and refreshes the affected rows, and
 * getCheckedItem reads the checked entry back.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.FileBean;
import com.dorrotix.ddw.utils.PhiFileUtil;

import java.util.List;

/**
 * 账户文件适配器
 */

public class AccountFileAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * Switches which kind of entry shows a check box, folders when true and files when false; it
     * takes effect on the next bind.
     */
    private boolean isChooseDir = false;
    /**
     * Data position of the checked entry, or -1 when nothing is checked.
     */
    public int checkIndex = -1;

    public AccountFileAdapter(@Nullable List<FileBean> data) {
        super(R.layout.item_rv_account_file, data);
    }

    public void setChooseDir(boolean chooseDir) {
        isChooseDir = chooseDir;
    }

    public void clearCheck() {
        checkIndex = -1;
    }

    public boolean isChecked() {
        return checkIndex != -1;
    }

    public FileBean getCheckedItem() {
        // Uses the same data position that checkItem stored, so no header offset is applied here.
        return checkIndex == -1 ? null : getItem(checkIndex);
    }

    /**
     * Checking a new row moves the mark and refreshes both rows, while checking the current row
     * clears it; for example, with checkIndex 2, checkItem(5) refreshes rows 2 and 5, and a second
     * checkItem(5) sets -1 and refreshes only row 5.
     */
    public void checkItem(int position) {
        if (checkIndex != position) {
            int oldIndex = checkIndex;
            checkIndex = position;
            notifyItemChanged(oldIndex);
            notifyItemChanged(checkIndex);
        } else {
            int oldIndex = checkIndex;
            checkIndex = -1;
            notifyItemChanged(oldIndex);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        if (item != null) {
            // Subtracting the header count gives the data position, which is the scale checkIndex
            // uses.
            int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
            helper.setText(R.id.tv_name, item.getName());
            helper.getView(R.id.iv_check).setSelected(checkIndex == realPosition);
            helper.addOnClickListener(R.id.iv_check);
            // An empty mime means a folder, which gets the folder icon and no type lookup.
            if ("".equals(item.getMime())) {
                helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_folder);
                if (isChooseDir) {
                    helper.setVisible(R.id.iv_check, true);
                } else {
                    helper.setVisible(R.id.iv_check, false);
                }
            } else {
                // Outside choose-dir mode only files show a check box, and inside it only folders
                // do.
                if (isChooseDir) {
                    helper.setVisible(R.id.iv_check, false);
                } else {
                    helper.setVisible(R.id.iv_check, true);
                }

                // PhiFileUtil maps the mime to a type code; codes 0 to 8 select a specific icon
                // and any other code gets the default icon.
                int fileType = PhiFileUtil.getFileIconByMime(item.getMime());
                switch (fileType) {
                    case 0:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_png);
                        break;
                    case 1:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_audio);
                        break;
                    case 2:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_xls);
                        break;
                    case 3:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_ppt);
                        break;
                    case 4:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_pdf);
                        break;
                    case 5:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_word);
                        break;
                    case 6:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_video);
                        break;
                    case 7:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_zip);
                        break;
                    case 8:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_txt);
                        break;
                    default:
                        helper.setImageResource(R.id.iv_icon, R.mipmap.filelist_icon_def);
                        break;
                }
            }
        }
    }
}
