/*
 * Settings dialog with two check toggles, each stored through GameManager as soon as it is tapped.
 * Cancel and confirm therefore both just close the dialog, and neither one reverts a change.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galreria.funny.game.widget.CheckLayout;
import com.galreria.umeng.R;

import app.config.ResourceUtil;
import game.GameManager;

import dialog.BaseDialog;

public class SettingsDialog extends BaseDialog implements View.OnClickListener {
    public final CheckLayout soundCheck, musicCheck;

    public SettingsDialog(@NonNull Context context) {
        super(context);
        setDimAmount(0.7f);
        setAnimationStyle(R.style.ScaleAnim);
        View view = View.inflate(this.context, R.layout.settings_dialog, null);
        setContentView(view, createParams());
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        soundCheck = view.findViewById(R.id.sound_setting);
        soundCheck.setOnClickListener(this);
        musicCheck = view.findViewById(R.id.music_setting);
        musicCheck.setOnClickListener(this);
        // soundCheck reads the music flag and toggleSound writes it, while musicCheck reads the
        // effect flag and toggleMusic writes it. Each box's display and storage form a pair, so
        // changing only one side of a pair would make the box disagree with the stored value.
        soundCheck.setChecked(GameManager.isMusicEnabled(this.context));
        musicCheck.setChecked(GameManager.isEffectEnabled(this.context));
    }

    public final FrameLayout.LayoutParams createParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = params.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        return params;
    }

    public final void toggleMusic() {
        // The new value comes from the box's current state rather than the stored flag, and is
        // then written to both.
        boolean effect = !musicCheck.isChecked();
        musicCheck.setChecked(effect);
        GameManager.setEffectEnabled(context, effect);
    }

    public final void toggleSound() {
        boolean sound = !soundCheck.isChecked();
        soundCheck.setChecked(sound);
        GameManager.setMusicEnabled(context, sound);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == R.id.cancel) || (id == R.id.confirm)) {
            dismiss();
        } else if (id == R.id.sound_setting) {
            toggleSound();
        } else if (id == R.id.music_setting) {
            toggleMusic();
        }
    }
}
