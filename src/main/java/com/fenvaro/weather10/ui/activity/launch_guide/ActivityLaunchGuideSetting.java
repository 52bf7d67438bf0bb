/*
 * Runs a three-step first-launch guide in one activity, keeping one page per step in the fragment
 * container and switching between them with show and hide operations. The next button and the back
 * key find the visible page through getCurrentFragment and pass the target page to showFragment,
 * which also sets the step indicator; each caller sets the button label itself. On the last step
 * the next button asks for fine and coarse location. When both are granted, the result callback
 * turns on the settings page's location switch and, 400 ms later, shows the permission page.
 * isRequestingPermission stays set while that request is open, so the back key is ignored.
 */
package com.fenvaro.weather10.ui.activity.launch_guide;

import a0.ViewUtils;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry$a;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import b.RequestMultiplePermissions;

import b7.DisplayUtils;

import f7.ActivityLaunchGuideBinding;

import j7.IntroFragment;
import j7.LaunchGuideObserver;
import j7.PermissionFragment;
import j7.SettingsFragment;

import java.util.List;

import k9.WeatherInfoProvider;

import m1.ViewBinding;

import t3.BaseActivity;

import weather.forecast.trend.alert.R;

/**
 * 启动向导页面，包含三个步骤。
 *
 * @see IntroFragment
 * @see SettingsFragment
 * @see PermissionFragment
 */
public class ActivityLaunchGuideSetting extends BaseActivity {
    public static final int DEFAULT_STEP_INDEX = 0;
    /**
     * The three pages are created in the constructor and may be replaced in initView by the
     * instances the manager restored, so other methods read these fields instead of keeping their
     * own references.
     */
    public IntroFragment introFragment;
    public SettingsFragment settingsFragment;
    public PermissionFragment permissionFragment;
    /**
     * True from the moment the location request is launched until its result arrives;
     * onBackPressed returns without doing anything while it is set.
     */
    public boolean isRequestingPermission = false;
    /**
     * Bound to the main looper, so the delayed step change posted by updateLoc runs on the UI
     * thread, where views and fragments may be touched.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The callback gets a map from each requested permission name to whether it was granted; the
     * permission page is told first and the flag is cleared before the location check.
     */
    public ActivityResultRegistry$a permissionLauncher =
            (ActivityResultRegistry$a) n(new RequestMultiplePermissions(), isGranted -> {
                permissionFragment.onPermissionResult(isGranted);
                isRequestingPermission = false;

                // 监听权限结果后，如果全部授权则立即刷新定位
                boolean fineGranted = false;
                boolean coarseGranted = false;

                // A permission missing from the map counts as denied, so both keys must map to
                // true; for example, fine true and coarse missing leaves coarseGranted false and
                // updateLoc is not called.
                Boolean fG = isGranted.get(Manifest.permission.ACCESS_FINE_LOCATION);
                if (fG != null) {
                    fineGranted = fG;
                }
                Boolean cG = isGranted.get(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (cG != null) {
                    coarseGranted = cG;
                }

                // 如果精确定位和大概定位同意
                if (fineGranted && coarseGranted) {
                    updateLoc();
                }
            });

    /**
     * 天气启动向导初始化
     * 创建三个Fragment:
     * 启动向导 1.IntroFragment
     * 启动向导 2.SettingsFragment
     * 启动向导 3.PermissionFragment
     */
    public ActivityLaunchGuideSetting() {
        // The pages exist before any view does; each one is added to the container only when
        // showFragment first shows it.
        introFragment = new IntroFragment();
        // 创建 SettingsFragment 并添加标题参数
        settingsFragment = new SettingsFragment();
        Bundle settingsArgs = new Bundle();
        // 显示标题
        settingsArgs.putBoolean("KEY_SHOW_TITLE", true);
        // 设置参数
        settingsFragment.setArguments(settingsArgs);
        permissionFragment = new PermissionFragment();
    }

    @Override
    public final ViewBinding createBinding() {
        // Inflated with no parent and not attached; the root must be a LinearLayout because it is
        // cast to one when the binding is built.
        View view = getLayoutInflater().inflate(R.layout.activity_launch_guide, null, false);
        // id always holds the ID of the last view looked up, so when a lookup returns null the
        // exception below names that view; for example, a layout without tv_guide_index passes the
        // first four checks and throws with that resource's name.
        int id = R.id.btn_1;
        AppCompatButton nextButton = (AppCompatButton) ViewUtils.findChildViewById(view, R.id.btn_1);
        if (nextButton != null) {
            id = R.id.btn_goto_city_manager;
            AppCompatTextView gotoCityManagerButton = (AppCompatTextView) ViewUtils.findChildViewById(view,
                    R.id.btn_goto_city_manager);
            if (gotoCityManagerButton != null) {
                id = R.id.div_content;
                ConstraintLayout divContent = (ConstraintLayout) ViewUtils.findChildViewById(view,
                        R.id.div_content);
                if (divContent != null) {
                    id = R.id.fragment_layout;
                    FrameLayout fragmentLayout = (FrameLayout) ViewUtils.findChildViewById(view,
                            R.id.fragment_layout);
                    if (fragmentLayout != null) {
                        id = R.id.tv_guide_index;
                        TextView guideIndexText = (TextView) ViewUtils.findChildViewById(view, R.id.tv_guide_index);
                        if (guideIndexText != null) {
                            id = R.id.view_index_1;
                            View indexView1 = ViewUtils.findChildViewById(view, R.id.view_index_1);
                            if (indexView1 != null) {
                                id = R.id.view_index_2;
                                View indexView2 = ViewUtils.findChildViewById(view, R.id.view_index_2);
                                if (indexView2 != null) {
                                    id = R.id.view_index_3;
                                    View indexView3 = ViewUtils.findChildViewById(view, R.id.view_index_3);
                                    if (indexView3 != null) {
                                        return new ActivityLaunchGuideBinding((LinearLayout) view, nextButton,
                                                gotoCityManagerButton, divContent, fragmentLayout, guideIndexText,
                                                indexView1, indexView2, indexView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of that ID is appended to
        // the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * On screens whose DisplayUtils size is below 2000, the top margins of the step text and
     * content area are set to 20 and 30 dp and the next button's bottom margin to 95 dp.
     */
    @Override
    public final void initView() {
        // 屏幕尺寸小于2000时进行布局调整
        if (DisplayUtils.getScreenSize(this) < 2000) {
            // 文字 1/3
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ((ActivityLaunchGuideBinding) binding).guideIndexText.getLayoutParams();
            // dpToPx returns a float that the cast truncates, so a value such as 52.5 px becomes
            // 52.
            layoutParams1.topMargin = (int) DisplayUtils.dpToPx(20.0F);
            ((ActivityLaunchGuideBinding) binding).guideIndexText.setLayoutParams(layoutParams1);

            // 内容区域
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ((ActivityLaunchGuideBinding) binding).divContent.getLayoutParams();
            layoutParams2.topMargin = (int) DisplayUtils.dpToPx(30.0F);
            ((ActivityLaunchGuideBinding) binding).divContent.setLayoutParams(layoutParams2);

            // 按钮
            ConstraintLayout.LayoutParams nextButtonParams = (ConstraintLayout.LayoutParams) ((ActivityLaunchGuideBinding) binding).nextButton.getLayoutParams();
            nextButtonParams.bottomMargin = (int) DisplayUtils.dpToPx(95.0F);
            ((ActivityLaunchGuideBinding) binding).nextButton.setLayoutParams(nextButtonParams);

        }

        // The guide starts on step 1, with the forward slide. After a recreation the pages the
        // manager restored are reused, and the one that was shown stays shown.
        Fragment shown = introFragment;
        // Each restored page replaces the fresh instance from the constructor, so the fields and
        // the manager hold the same objects; if several are not hidden, the last one in list order
        // is shown.
        for (Fragment restored : o().J()) {
            if (restored instanceof IntroFragment) introFragment = (IntroFragment) restored;
            else if (restored instanceof SettingsFragment) settingsFragment = (SettingsFragment) restored;
            else if (restored instanceof PermissionFragment) permissionFragment = (PermissionFragment) restored;
            if (!restored.isHidden()) shown = restored;
        }
        // Called with forward true both on first launch and after recreation, so a restored page
        // also slides in from the right.
        showFragment(shown, true);

        // 添加信息监听
        WeatherInfoProvider.instance.liveData.observe(this, new LaunchGuideObserver(ActivityLaunchGuideSetting.this));
    }

    /**
     * Next moves forward one step per click and sets the label for the page it opens: continue for
     * steps 1 and 2, allow for step 3; on step 3 it launches the location request instead of
     * moving.
     */
    @Override
    public final void initListener() {
        /**
         * 按钮监听，更新tab index UI，切换fragment
         */
        ((ActivityLaunchGuideBinding) binding).nextButton.setOnClickListener(v -> {
            // A null result means no added page is visible, for example before any page has been
            // shown, and falls back to step 1.
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment == null) {
                // 没有当前页面 默认第一页
                showFragment(introFragment, true);
                ((ActivityLaunchGuideBinding) binding).nextButton.setText(R.string.fenvaro_continue_title);
            } else if (currentFragment instanceof IntroFragment) {
                // 如果第一个页面 跳转到第二个 SettingsFragment
                showFragment(settingsFragment, true);
                ((ActivityLaunchGuideBinding) binding).nextButton.setText(R.string.fenvaro_continue_title);
            } else if (currentFragment instanceof SettingsFragment) {
                // 如果第二个页面 跳转到第三个
                showFragment(permissionFragment, true);
                ((ActivityLaunchGuideBinding) binding).nextButton.setText(R.string.fenvaro_allow);
            } else if (currentFragment instanceof PermissionFragment) {
                // 最后一个
                isRequestingPermission = true;
                // Only fine and coarse location are requested, the same two keys the result
                // callback checks; the flag is set first, so a back press while the system dialog
                // is up is ignored.
                permissionLauncher.a(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                });
            }
        });

        ((ActivityLaunchGuideBinding) binding).gotoCityManagerButton.setOnClickListener(v -> {
            // This button is made visible only on step 3 by updateStepIndicator, and it closes the
            // guide without requesting permissions.
            finish();
        });
    }

    /**
     * 获取当前可见的fragment
     *
     * @return fragment
     */
    public final Fragment getCurrentFragment() {
        FragmentManager fragmentManager = o();
        // 强制执行所有待处理的事务
        fragmentManager.d();

        // 获取所有片段
        List<Fragment> fragments = fragmentManager.J();
        // Returns the first page in list order that is added and visible, meaning not hidden and
        // with its view attached and shown; showFragment hides every other listed page, so the
        // page it showed is the one found.
        for (Fragment fragment : fragments) {
            // 检查片段是否可见
            if (fragment.isAdded() && fragment.isVisible()) {
                return fragment; // 返回第一个可见的片段
            }
        }
        return null; // 没有可见的片段
    }

    /**
     * fragment页面切换
     * 并且更新启动向导index 1/3 2/3 3/3
     *
     * @param fragment  新的fragment
     * @param forward   true 向前 false 后退
     */
    public final void showFragment(Fragment fragment, boolean forward) {
        // 更新DotItem
        if (fragment instanceof IntroFragment) {
            // 第一页
            updateStepIndicator(1);
        } else if (fragment instanceof SettingsFragment) {
            // 第二页
            updateStepIndicator(2);
        } else {
            // 第三页
            updateStepIndicator(3);
        }

        // 切换fragment
        FragmentManager fragmentManager = o();
        // The indicator is updated at once, before the transaction is built; any page that is
        // neither intro nor settings counts as step 3 and also reveals the city manager button.
        BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);

        // 定义页面AnimationStyle
        if (forward) {
            // addOp copies the transaction's current animation fields into each op, so they are
            // set here before any op is added.
            fragmentTransaction.mEnterAnim = R.anim.slide_in_right;
            fragmentTransaction.mExitAnim = R.anim.slide_out_left;
            // Pop animations stay zero because this transaction is not put on the back stack;
            // going back builds a new transaction with forward false.
            fragmentTransaction.mPopEnterAnim = 0;
            fragmentTransaction.mPopExitAnim = 0;
        } else {
            fragmentTransaction.mEnterAnim = R.anim.slide_in_left;
            fragmentTransaction.mExitAnim = R.anim.slide_out_right;
            fragmentTransaction.mPopEnterAnim = 0;
            fragmentTransaction.mPopExitAnim = 0;
        }

        // Fragment转场动效
        boolean fragmentExists = false;
        // Every listed page gets an op: the target is shown and all others are hidden. For
        // example, on the first move from step 2 to 3 the list holds intro and settings, so both
        // get hide ops and the permission page is added below.
        List<Fragment> fragments = fragmentManager.J();
        for (Fragment existingFragment : fragments) {
            if (existingFragment == fragment) {
                // 展示fragment（操作码 5）
                FragmentManager attachedManager = existingFragment.mFragmentManager;
                // A page owned by a different manager cannot be shown or hidden through this one,
                // so the method throws instead of adding the op.
                if (attachedManager != null && attachedManager != fragmentTransaction.mManager) {
                    throw new IllegalStateException(androidx.activity.e_2.q("Cannot show Fragment attached to a different FragmentManager. Fragment ")
                            .append(existingFragment.toString()).append(" is already attached to a FragmentManager.")
                            .toString());
                }
                fragmentTransaction.addOp(new FragmentTransaction.Op(5, existingFragment));
                fragmentExists = true;
                continue;
            }
            // 隐藏fragment（操作码 4）
            FragmentManager attachedManager = existingFragment.mFragmentManager;
            if (attachedManager != null && attachedManager != fragmentTransaction.mManager) {
                throw new IllegalStateException(androidx.activity.e_2.q("Cannot hide Fragment attached to a different FragmentManager. Fragment ")
                        .append(existingFragment.toString()).append(" is already attached to a FragmentManager.").toString());
            }
            fragmentTransaction.addOp(new FragmentTransaction.Op(4, existingFragment));
        }

        // A page is added, into fragment_layout with no tag, only the first time it is shown;
        // after that it stays added and is only shown or hidden.
        if (!fragmentExists && !fragment.isAdded()) {
            // 添加fragment（操作码 1）
            fragmentTransaction.doAddOp(R.id.fragment_layout, fragment, null, 1);
        }
        fragmentTransaction.h();
    }

    /**
     * 更新Step index
     *
     * @param step be 1 for guideIndexText 1/3. be 2 for guideIndexText 2/3. be 3 for guideIndexText 3/3.
     */
    public final void updateStepIndicator(int step) {
        // 默认设置所有dotItem为0.5f透明度
        ((ActivityLaunchGuideBinding) binding).guideIndexText.setText(String.valueOf(step) + "/3");
        ((ActivityLaunchGuideBinding) binding).indexView1.setAlpha(0.5f);
        ((ActivityLaunchGuideBinding) binding).indexView2.setAlpha(0.5f);
        ((ActivityLaunchGuideBinding) binding).indexView3.setAlpha(0.5f);
        ((ActivityLaunchGuideBinding) binding).gotoCityManagerButton.setVisibility(View.GONE);
        // 根据step index 设置当前页面dotItem透明度为1.0f
        if (step == 1) {
            ((ActivityLaunchGuideBinding) binding).indexView1.setAlpha(1.0f);
        } else if (step == 2) {
            ((ActivityLaunchGuideBinding) binding).indexView2.setAlpha(1.0f);
        } else if (step == 3) {
            ((ActivityLaunchGuideBinding) binding).indexView3.setAlpha(1.0f);
            ((ActivityLaunchGuideBinding) binding).gotoCityManagerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新定位
     */
    private void updateLoc() {
        // 如果定位服务没开启 开启定位
        if (settingsFragment != null) {
            // Does nothing if settingsFragment is null; otherwise the switch is turned on only
            // when the page reports location off, and the move to the permission page with the
            // allow label is scheduled either way.
            if (!settingsFragment.isLocationEnabled()) {
                settingsFragment.updateLocationState(true);  // 更新 SettingsFragment 的开关状态
            }

            // 延迟400ms后自动进入下一页
            mainHandler.postDelayed(() -> {
                // 添加进入下一页功能
                showFragment(permissionFragment, true);
                ((ActivityLaunchGuideBinding) binding).nextButton.setText(R.string.fenvaro_allow);
            }, 400);
        }
    }

    /**
     * Back mirrors next: from step 3 or 2 it moves one step back with the reverse slide and the
     * continue label; from step 1, or with no visible page, the superclass handling runs.
     */
    @Override
    public final void onBackPressed() {
        // 监听Back键 权限弹窗请求过程中
        if (isRequestingPermission) {
            // The key is swallowed while the location request is open, so the guide stays on step
            // 3 until the result callback has run.
            return;
        }
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null || currentFragment instanceof IntroFragment) {
            // 结束该页面
            super.onBackPressed();
        } else if (currentFragment instanceof SettingsFragment) {
            showFragment(introFragment, false);
            ((ActivityLaunchGuideBinding) binding).nextButton.setText(R.string.fenvaro_continue_title);
        } else if (currentFragment instanceof PermissionFragment) {
            showFragment(settingsFragment, false);
            ((ActivityLaunchGuideBinding) binding).nextButton.setText(R.string.fenvaro_continue_title);
        }
    }
}
