/*
 * Shows one campus emergency service as a row with its logo, name and description, plus an
 * optional call button. applyParams reads the service from Params and relies on the views bound in
 * initView. With no service, both the row and the call container are hidden. With a service, the
 * row is filled, and the call container is shown only when the phone is not blank. The call button
 * dials through the MainController taken from the context, reports the service id to the click
 * callback, and gets a digit-by-digit accessibility description.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.readyeducation.vistacollege.R;

public class UIBEmergencyContact extends AbstractUIB<UIBEmergencyContact.Params> {
    
    /**
     * Image row that receives the logo, name and description through its own Params object on each
     * applyParams call.
     */
    private UIBVImageRowItem imageRowItem;
    /**
     * Wraps the call button, so hiding this container hides the button as well; it is hidden when
     * there is no service or the phone is blank.
     */
    private View callButtonContainer;
    private TextView callButton;
    
    public UIBEmergencyContact(@NonNull Context context) throws Throwable {super(context);}
    
    public static final class Params extends AbstractUIBParams<UIBEmergencyContact> {
        /**
         * A null service means there is nothing to show, and applyParams hides both the row and
         * the call container.
         */
        @Nullable CampusService campusService;
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
        /**
         * Returns the same Params so the setters can be chained; passing null later clears a
         * service set earlier.
         */
        public UIBEmergencyContact.Params setCampusService(@Nullable CampusService campusService) {
            this.campusService = campusService;
            return this;
        }
    }
    
    @Override
    protected void initView(View inflatedView) {
        imageRowItem      = (UIBVImageRowItem) inflatedView.findViewById(R.id.ui_block_emergency_contact_uibv_imagerowitem);
        callButtonContainer = inflatedView.findViewById(R.id.ui_block_emergency_contact_call_container);
        callButton          = (TextView)   inflatedView.findViewById(R.id.ui_block_emergency_contact_call_button);
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_emergency_contact;
    }
    
    @Override
    protected void applyParams(@NonNull UIBEmergencyContact.Params params) {
        super.applyParams(params);
        
        CampusService campusService = params.campusService;
        // Both views are hidden explicitly because a block reused with a new Params may still show
        // an earlier service.
        if (campusService == null) {
            imageRowItem.setVisibility(View.GONE);
            callButtonContainer.setVisibility(View.GONE);
        }else {
            // Title and description max lines are set to Integer.MAX_VALUE so long texts are never
            // cut off; the service id is wrapped in a ResolvedValue and handed on as the parameter
            // for link clicks in the description.
            imageRowItem.setParams(new UIBImageRowItem.Params(context)
                    .setImage(                new ImageLoader.ImageSource(campusService.logo_url))
                    .setImageGravity(          Gravity.TOP)
                    .setTargetImageDimensionDip(48)
                    .setImageMarginLeftDip(    16)
                    .setImageMarginRightDip(   16)
                    .setImageMarginTopDip(     12)
                    .setImageMarginBottomDip(  12)
                    
                    .setTitle(               campusService.name)
                    .setTitleTextSizeSP(      16f)
                    .setTitleTextStyle(       FontManager.FontStyle.BOLD)
                    .setTitleMaxLines(        Integer.MAX_VALUE)
                    
                    .setDescription(               campusService.description)
                    .setDescriptionTextSizeSP(     14f)
                    .setDescriptionMaxLines(       Integer.MAX_VALUE)
                    .setDescriptionTextLinksClickable(true)
                    .setDescriptionLinkClickActionParams(new ResolvedValue(campusService.id))
            );
            imageRowItem.setVisibility(View.VISIBLE);
            
            // The listener and label are set before the container becomes visible, so a shown
            // button already dials the current number.
            if (CommonUtils.isBlank(campusService.phone)) {
                callButtonContainer.setVisibility(View.GONE);
            }else {
                applyPhoneNumberToCallButton(campusService.id, campusService.phone);
                callButtonContainer.setVisibility(View.VISIBLE);
            }
            
        }
    }
    
    /**
     * When no MainController can be found from the context, the method returns without setting a
     * listener, label or accessibility text.
     */
    private void applyPhoneNumberToCallButton(int _serviceId, @NonNull String _phoneNumber) {
        MainController controller = MainController.fromContext(context);
        if (controller == null) {return;}
    
        // The ClickAction is tagged with the emergency-call analytics action; onClickImpl dials
        // first and then passes the service id to the callback as its extra.
        callButton.setOnClickListener(new ClickAction(AnalyticsAction.CALL_EMERGENCY_CONTACT_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                controller.callPhone(_phoneNumber);
                callback.performWithExtra(_serviceId);
            }
        });
                        
        // The label is the call_caps string, then a single space, then the raw phone number.
        callButton.setText(controller.getActivity().getString(R.string.call_caps) + " " + _phoneNumber);
        
        setCallButtonAccessibilityText(controller.getActivity(), _phoneNumber, callButton);
    }
    
    /**
     * Does nothing unless the view is non-null and accessibility is active, so the visible label
     * stays the only text otherwise.
     */
    private static void setCallButtonAccessibilityText(@NonNull Context context, @NonNull String phoneNumber, @Nullable View btn) {
        if ((btn != null) && AccessibilityUtils.isAccessibilityActive()) {
            
            // each character is separated by a space so that it is read out independently
            StringBuilder numString = new StringBuilder();
            for (int i = 0; i < phoneNumber.length(); i++) {
                numString.append(phoneNumber.substring(i, i + 1)).append(" ");
            }
    
            // For the number "911", the loop builds "9 1 1 ", and appending ", " gives "9 1 1 , ",
            // which is substituted into the action_call_x format string.
            AccessibilityUtils.setContentDescription(btn, context.getString(R.string.action_call_x, numString.append(", ").toString()));
        }
    }
}
