/*
 * Connects the face check-in screen's views to four view models. It finds the views in the
 * inflated layout, observes six LiveData sources, and on each rebind passes their current values
 * to static binding helpers. Setters and LiveData change handlers only set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the object lock, then
 * re-reads only the sources whose bits are set. Clicks on ten views and one cancel action go
 * through fixed callback objects, each carrying a numeric id back into this class, which maps the
 * id to a punch type or to cancelling the punch.
 */
package com.bramelor.android.facepass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.facepass.R;

/**
 * Implements both callback listener interfaces so the listener objects made in the constructor can
 * hand clicks and the cancel action back here, together with their numeric id.
 */
public class FragmentFaceCheckInBindingImpl extends FragmentFaceCheckInBinding implements com.bramelor.android.facepass.generated.callback.OnClickListener.Listener, com.bramelor.android.facepass.generated.callback.Function0.Listener {

    /**
     * No included layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array, for views that mapBindings finds by id instead
     * of by layout tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views sit in slots 25 to 31, above the highest tagged slot used (24), which keeps
        // the 32-slot array passed to mapBindings big enough.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_face_check_in_version, 25);
        sViewsWithIds.put(R.id.img_face_check_in_setting, 26);
        sViewsWithIds.put(R.id.img_face_check_in_privacy, 27);
        sViewsWithIds.put(R.id.ripple_face_check_check_in, 28);
        sViewsWithIds.put(R.id.ripple_face_check_in_rest_start, 29);
        sViewsWithIds.put(R.id.ripple_face_check_in_rest_end, 30);
        sViewsWithIds.put(R.id.ripple_face_check_in_check_out, 31);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView11;
    /**
     * Together with mboundView11 these six views are not handed to the superclass constructor, so
     * this class keeps its own references to bind them and attach listeners.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView13;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView15;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView17;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView20;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView21;
    /**
     * Each listener is created once in the constructor with a fixed id and never replaced; the
     * number in each field name equals the id it reports.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Kotlin function callback with id 1, attached to the cancel image; invoking it reaches
     * _internalCallbackInvoke.
     */
    @Nullable
    private final kotlin.jvm.functions.Function0 mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the root view once and fills an array of 32 slots. Tagged views go at
     * their tag index and the views listed in sViewsWithIds go at slots 25 to 31. The private
     * constructor then takes its views from that array.
     */
    public FragmentFaceCheckInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentFaceCheckInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData slots this binding observes, used as localFieldId 0 to 5 in
        // executeBindings and onFieldChange. The other arguments hand the named views to the
        // superclass by slot index.
        super(bindingComponent, root, 6
            , (com.otaliastudios.cameraview.CameraView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[28]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[31]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[19]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[30]
            , (com.balysv.materialripple.MaterialRippleLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            );
        // Each view found through its layout tag has that tag cleared after mapping. The views
        // found only by id through sViewsWithIds are left as they are.
        this.camera.setTag(null);
        this.faceCheckInPunchTypeOptionPanelContent.setTag(null);
        this.frameFaceCheckInCameraResult.setTag(null);
        this.imgFaceCheckInCameraResult.setTag(null);
        this.imgFaceCheckInCancel.setTag(null);
        this.imgFaceCheckInFocusBorder.setTag(null);
        // Slot numbers must line up with the indexes mapBindings used for these tagged views; a
        // wrong index here would cast the wrong view or fail the cast.
        this.mboundView11 = (androidx.appcompat.widget.AppCompatTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (androidx.appcompat.widget.AppCompatTextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (androidx.appcompat.widget.AppCompatTextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (androidx.appcompat.widget.AppCompatTextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView20 = (androidx.appcompat.widget.AppCompatTextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (androidx.appcompat.widget.AppCompatImageView) bindings[21];
        this.mboundView21.setTag(null);
        this.rippleFaceCheckInGoOut.setTag(null);
        this.rootView.setTag(null);
        this.txtFaceCheckInActionMessage.setTag(null);
        this.txtFaceCheckInCheckIn.setTag(null);
        this.txtFaceCheckInCheckOut.setTag(null);
        this.txtFaceCheckInDate.setTag(null);
        this.txtFaceCheckInEmployeeName.setTag(null);
        this.txtFaceCheckInFocusMessage.setTag(null);
        this.txtFaceCheckInGoOut.setTag(null);
        this.txtFaceCheckInLocation.setTag(null);
        this.txtFaceCheckInRestEnd.setTag(null);
        this.txtFaceCheckInRestStart.setTag(null);
        this.txtFaceCheckInTime.setTag(null);
        // Records this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback11 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 11);
        // The ids given here must match the cases in _internalCallbackOnClick and the view each
        // listener is attached to in executeBindings.
        mCallback6 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 6);
        mCallback2 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 9);
        mCallback5 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 5);
        mCallback1 = new com.bramelor.android.facepass.generated.callback.Function0(this, 1);
        mCallback8 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 8);
        mCallback4 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 4);
        mCallback10 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 10);
        mCallback7 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 7);
        mCallback3 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 3);
        // Runs last so the first binding pass sees every view and callback already assigned. It
        // replaces the all-bits start value of mDirtyFlags with just the invalidateAll bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is part of every mask tested in executeBindings, so this one bit makes the
                // next pass re-read every source and rebind every view. That includes the click
                // listeners, which are attached only under this bit.
                mDirtyFlags = 0x400L;
        }
        // Schedules a binding pass instead of running executeBindings directly here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one left by a setter whose pass has not run
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps variable ids 1 to 4 to the typed setters. An id outside that range returns false and
     * changes nothing. A value of the wrong type for a known id fails on the cast with a
     * ClassCastException; null passes the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setFaceDetectViewModel((bramelor.android.facepass.ui.faceCheckIn.FaceDetectViewModel) variable);
        }
        else if (2 == variableId) {
            setLogViewModel((bramelor.android.facepass.ui.faceCheckIn.UATLogViewModel) variable);
        }
        else if (3 == variableId) {
            setStateViewModel((bramelor.android.facepass.ui.faceCheckIn.StateViewModel) variable);
        }
        else if (4 == variableId) {
            setViewModel((bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFaceDetectViewModel(@Nullable bramelor.android.facepass.ui.faceCheckIn.FaceDetectViewModel FaceDetectViewModel) {
        // The field is written before the bit is set so the pass requested below reads the new
        // model. Bit 0x40 falls only in mask 0x442, so only the bitmap source and the camera
        // result image are rebound.
        this.mFaceDetectViewModel = FaceDetectViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Uses the same id, 1, that setVariable maps to this setter, so observers of this binding
        // learn which variable changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setLogViewModel(@Nullable bramelor.android.facepass.ui.faceCheckIn.UATLogViewModel LogViewModel) {
        this.mLogViewModel = LogViewModel;
    }
    @Override
    public void setStateViewModel(@Nullable bramelor.android.facepass.ui.faceCheckIn.StateViewModel StateViewModel) {
        this.mStateViewModel = StateViewModel;
        synchronized(this) {
            // 0x100 is part of masks 0x51d, 0x504, 0x519, 0x511, 0x510, 0x508 and 0x501. A new
            // state model therefore rebinds camera state, date, time, message, punch options and
            // employee name.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x200 appears only in mask 0x620, so a new view model rebinds just the out-of-office
            // visibility. Click callbacks read mViewModel at click time and need no rebind.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Called when a LiveData observed under a slot emits. localFieldId is the slot passed to
     * updateLiveDataRegistration in executeBindings, and each case sets bit 1 << slot. Returning
     * true lets a rebind follow; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStateViewModelFciStateState((androidx.lifecycle.LiveData<bramelor.android.facepass.ui.faceCheckIn.FaceDetectState>) object, fieldId);
            case 1 :
                return onChangeFaceDetectViewModelBitmap((androidx.lifecycle.MutableLiveData<android.graphics.Bitmap>) object, fieldId);
            case 2 :
                return onChangeStateViewModelCurrentDate((androidx.lifecycle.LiveData<java.util.Date>) object, fieldId);
            case 3 :
                return onChangeStateViewModelFciStateMessage((androidx.lifecycle.MutableLiveData<bramelor.android.facepass.data.model.MessageCard>) object, fieldId);
            case 4 :
                return onChangeStateViewModelFciStateFaceSearch((androidx.lifecycle.MutableLiveData<bramelor.android.facepass.data.model.faceplusplus.FaceSearch>) object, fieldId);
            case 5 :
                return onChangeViewModelPunchClockCalendars((androidx.lifecycle.LiveData<bramelor.android.facepass.data.model.PunchClockCalendars>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the whole value, is handled. Slot 0 sets 0x1, which reaches mask
     * 0x501 (camera, borders, focus text) and 0x511 (punch option panel).
     */
    private boolean onChangeStateViewModelFciStateState(androidx.lifecycle.LiveData<bramelor.android.facepass.ui.faceCheckIn.FaceDetectState> StateViewModelFciStateState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 sets 0x2, which only mask 0x442 contains, so just the camera result image is rebound.
     */
    private boolean onChangeFaceDetectViewModelBitmap(androidx.lifecycle.MutableLiveData<android.graphics.Bitmap> FaceDetectViewModelBitmap, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 sets 0x4, reaching mask 0x504: the date and time texts.
     */
    private boolean onChangeStateViewModelCurrentDate(androidx.lifecycle.LiveData<java.util.Date> StateViewModelCurrentDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 sets 0x8, reaching mask 0x508: the action message card.
     */
    private boolean onChangeStateViewModelFciStateMessage(androidx.lifecycle.MutableLiveData<bramelor.android.facepass.data.model.MessageCard> StateViewModelFciStateMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 sets 0x10, reaching masks 0x511 and 0x510: the punch option panel and the employee
     * name.
     */
    private boolean onChangeStateViewModelFciStateFaceSearch(androidx.lifecycle.MutableLiveData<bramelor.android.facepass.data.model.faceplusplus.FaceSearch> StateViewModelFciStateFaceSearch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 sets 0x20, reaching mask 0x620: the three out-of-office views.
     */
    private boolean onChangeViewModelPunchClockCalendars(androidx.lifecycle.LiveData<bramelor.android.facepass.data.model.PunchClockCalendars> ViewModelPunchClockCalendars, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step. A setter or LiveData change that arrives
        // while this pass runs sets fresh bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null or false, so a view whose bit is set but whose source is missing
        // gets bound with null or false. Each model field is copied once so a setter running
        // meanwhile cannot swap it halfway through the pass.
        boolean viewModelFacePassEnableOutOfOffice = false;
        bramelor.android.facepass.ui.faceCheckIn.FaceDetectViewModel faceDetectViewModel = mFaceDetectViewModel;
        androidx.lifecycle.LiveData<java.util.Date> stateViewModelCurrentDate = null;
        bramelor.android.facepass.ui.faceCheckIn.StateViewModel stateViewModel = mStateViewModel;
        bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;
        java.util.Date stateViewModelCurrentDateGetValue = null;
        androidx.lifecycle.MutableLiveData<android.graphics.Bitmap> faceDetectViewModelBitmap = null;
        bramelor.android.facepass.data.model.FCIState stateViewModelFciState = null;
        androidx.lifecycle.MutableLiveData<bramelor.android.facepass.data.model.faceplusplus.FaceSearch> stateViewModelFciStateFaceSearch = null;
        bramelor.android.facepass.data.model.faceplusplus.FaceSearchResult stateViewModelFciStateFaceSearchGetValueGetSelectResult = null;
        android.graphics.Bitmap faceDetectViewModelBitmapGetValue = null;
        bramelor.android.facepass.ui.faceCheckIn.FaceDetectState stateViewModelFciStateStateGetValue = null;
        androidx.lifecycle.LiveData<bramelor.android.facepass.ui.faceCheckIn.FaceDetectState> stateViewModelFciStateState = null;
        bramelor.android.facepass.data.model.faceplusplus.FaceSearch stateViewModelFciStateFaceSearchGetValue = null;
        androidx.lifecycle.MutableLiveData<bramelor.android.facepass.data.model.MessageCard> stateViewModelFciStateMessage = null;
        bramelor.android.facepass.data.model.faceplusplus.FaceSearchResult stateViewModelFciStateFaceSearchGetValueGetSelectResult1 = null;
        androidx.lifecycle.LiveData<bramelor.android.facepass.data.model.PunchClockCalendars> viewModelPunchClockCalendars = null;
        bramelor.android.facepass.data.model.MessageCard stateViewModelFciStateMessageGetValue = null;
        bramelor.android.facepass.data.model.PunchClockCalendars viewModelPunchClockCalendarsGetValue = null;

        // A new bitmap sets 0x2, and 0x2 & 0x442 is nonzero, so this block runs. A date tick sets
        // 0x4, and 0x4 & 0x442 = 0, so it skips this block.
        if ((dirtyFlags & 0x442L) != 0) {



                if (faceDetectViewModel != null) {
                    // read faceDetectViewModel.bitmap
                    faceDetectViewModelBitmap = faceDetectViewModel.getBitmap();
                }
                // Re-registers slot 1 on whichever bitmap LiveData is reached now. When
                // faceDetectViewModel is null, the null argument drops the earlier observation, so
                // a detached model stops causing rebinds.
                updateLiveDataRegistration(1, faceDetectViewModelBitmap);


                if (faceDetectViewModelBitmap != null) {
                    // read faceDetectViewModel.bitmap.getValue()
                    faceDetectViewModelBitmapGetValue = faceDetectViewModelBitmap.getValue();
                }
        }
        // 0x51d combines 0x400, the state model bit 0x100 and its LiveData bits 0x1, 0x4, 0x8 and
        // 0x10. The nested masks below narrow down which of those sources to read.
        if ((dirtyFlags & 0x51dL) != 0) {


            if ((dirtyFlags & 0x504L) != 0) {

                    if (stateViewModel != null) {
                        // read stateViewModel.currentDate
                        stateViewModelCurrentDate = stateViewModel.getCurrentDate();
                    }
                    // Registers slot 2, whose change handler sets 0x4.
                    updateLiveDataRegistration(2, stateViewModelCurrentDate);


                    if (stateViewModelCurrentDate != null) {
                        // read stateViewModel.currentDate.getValue()
                        stateViewModelCurrentDateGetValue = stateViewModelCurrentDate.getValue();
                    }
            }
            // fciState is read once here for both the state/faceSearch branch (0x511) and the
            // message branch (0x508); 0x519 is their union.
            if ((dirtyFlags & 0x519L) != 0) {

                    if (stateViewModel != null) {
                        // read stateViewModel.fciState
                        stateViewModelFciState = stateViewModel.getFciState();
                    }
                // State and faceSearch are read and registered together because the punch option
                // panel needs both. A change to either one re-reads both.
                if ((dirtyFlags & 0x511L) != 0) {

                        if (stateViewModelFciState != null) {
                            // read stateViewModel.fciState.state
                            stateViewModelFciStateState = stateViewModelFciState.getState();
                            // read stateViewModel.fciState.faceSearch
                            stateViewModelFciStateFaceSearch = stateViewModelFciState.getFaceSearch();
                        }
                        updateLiveDataRegistration(0, stateViewModelFciStateState);
                        updateLiveDataRegistration(4, stateViewModelFciStateFaceSearch);


                        if (stateViewModelFciStateState != null) {
                            // read stateViewModel.fciState.state.getValue()
                            stateViewModelFciStateStateGetValue = stateViewModelFciStateState.getValue();
                        }
                        if (stateViewModelFciStateFaceSearch != null) {
                            // read stateViewModel.fciState.faceSearch.getValue()
                            stateViewModelFciStateFaceSearchGetValue = stateViewModelFciStateFaceSearch.getValue();
                        }


                        // This select result feeds bindPunchOption. When faceSearch or its value
                        // is null, the panel gets a null result.
                        if (stateViewModelFciStateFaceSearchGetValue != null) {
                            // read stateViewModel.fciState.faceSearch.getValue().getSelectResult()
                            stateViewModelFciStateFaceSearchGetValueGetSelectResult = stateViewModelFciStateFaceSearchGetValue.getSelectResult();
                        }
                    // This mask lacks 0x1, so a state-only change does not re-read the result used
                    // for the employee name, and that text keeps its last value.
                    if ((dirtyFlags & 0x510L) != 0) {

                            if (stateViewModelFciStateFaceSearchGetValue != null) {
                                // read stateViewModel.fciState.faceSearch.getValue().getSelectResult() for the employee name
                                stateViewModelFciStateFaceSearchGetValueGetSelectResult1 = stateViewModelFciStateFaceSearchGetValue.getSelectResult();
                            }
                    }
                }
                if ((dirtyFlags & 0x508L) != 0) {

                        if (stateViewModelFciState != null) {
                            // read stateViewModel.fciState.message
                            stateViewModelFciStateMessage = stateViewModelFciState.getMessage();
                        }
                        // Registers slot 3, whose change handler sets 0x8.
                        updateLiveDataRegistration(3, stateViewModelFciStateMessage);


                        if (stateViewModelFciStateMessage != null) {
                            // read stateViewModel.fciState.message.getValue()
                            stateViewModelFciStateMessageGetValue = stateViewModelFciStateMessage.getValue();
                        }
                }
            }
        }
        // 0x620 combines the view model bit 0x200, its punchClockCalendars bit 0x20 and 0x400.
        if ((dirtyFlags & 0x620L) != 0) {



                if (viewModel != null) {
                    // read viewModel.punchClockCalendars
                    viewModelPunchClockCalendars = viewModel.getPunchClockCalendars();
                }
                updateLiveDataRegistration(5, viewModelPunchClockCalendars);


                if (viewModelPunchClockCalendars != null) {
                    // read viewModel.punchClockCalendars.getValue()
                    viewModelPunchClockCalendarsGetValue = viewModelPunchClockCalendars.getValue();
                }


                // The flag stays false when the model, the LiveData or its value is null, so the
                // out-of-office views then receive false.
                if (viewModelPunchClockCalendarsGetValue != null) {
                    // read viewModel.punchClockCalendars.getValue().isFacePassEnableOutOfOffice()
                    viewModelFacePassEnableOutOfOffice = viewModelPunchClockCalendarsGetValue.isFacePassEnableOutOfOffice();
                }
        }
        if ((dirtyFlags & 0x501L) != 0) {

            // These seven helper calls all take the current FaceDetectState, which is null when no
            // state model or value exists.
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindCamera(this.camera, stateViewModelFciStateStateGetValue);
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindPunchOptionCameraResult(this.frameFaceCheckInCameraResult, stateViewModelFciStateStateGetValue);
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckBorder(this.imgFaceCheckInFocusBorder, stateViewModelFciStateStateGetValue);
            // txtFaceCheckInDate is also bound by bindDate below. When 0x1 and 0x4 are both set,
            // bindCheckBorderTxt runs first and bindDate second.
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckBorderTxt(this.txtFaceCheckInDate, stateViewModelFciStateStateGetValue);
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindFocus(this.txtFaceCheckInFocusMessage, stateViewModelFciStateStateGetValue);
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckBorderTxt(this.txtFaceCheckInLocation, stateViewModelFciStateStateGetValue);
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindCheckBorderTxt(this.txtFaceCheckInTime, stateViewModelFciStateStateGetValue);
        }
        // Passes the state together with the first select result, so this panel follows changes to
        // either source.
        if ((dirtyFlags & 0x511L) != 0) {

            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindPunchOption(this.faceCheckInPunchTypeOptionPanelContent, stateViewModelFciStateStateGetValue, stateViewModelFciStateFaceSearchGetValueGetSelectResult);
        }
        if ((dirtyFlags & 0x442L) != 0) {

            // Receives null when there is no detect model or bitmap yet.
            bramelor.android.facepass.ui.common.CommonBindings.setImageBitmap(this.imgFaceCheckInCameraResult, faceDetectViewModelBitmapGetValue);
        }
        if ((dirtyFlags & 0x400L) != 0) {

            // Listeners are attached only on a full invalidation because the callback objects
            // never change and look up mViewModel or mStateViewModel when clicked. The cancel
            // image uses the Function0 callback through setOnClick; every other view uses
            // setOnSafeClickAndroid.
            bramelor.android.facepass.ui.common.CommonBindings.setOnClick(this.imgFaceCheckInCancel, mCallback1);
            // Each punch type has two views. Ids 2 and 3 are WORK_START, 4 and 5 REST_START, 6 and
            // 7 REST_END, 8 and 9 WORK_STOP, and 10 and 11 OUT_OF_OFFICE.
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView11, mCallback2);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView13, mCallback4);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView15, mCallback6);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView17, mCallback8);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView20, mCallback10);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInCheckIn, mCallback3);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInCheckOut, mCallback9);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInGoOut, mCallback11);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInRestEnd, mCallback7);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.txtFaceCheckInRestStart, mCallback5);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            // The image, ripple and text of the out-of-office option share one visibility value.
            bramelor.android.facepass.ui.common.CommonBindings.showHide(this.mboundView21, viewModelFacePassEnableOutOfOffice);
            bramelor.android.facepass.ui.common.CommonBindings.showHide(this.rippleFaceCheckInGoOut, viewModelFacePassEnableOutOfOffice);
            bramelor.android.facepass.ui.common.CommonBindings.showHide(this.txtFaceCheckInGoOut, viewModelFacePassEnableOutOfOffice);
        }
        if ((dirtyFlags & 0x508L) != 0) {

            // Receives null when there is no state model, message LiveData or value.
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindMessageCard(this.txtFaceCheckInActionMessage, stateViewModelFciStateMessageGetValue);
        }
        if ((dirtyFlags & 0x504L) != 0) {

            // Date and time are both taken from the same Date value, so they always show the same
            // moment.
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindDate(this.txtFaceCheckInDate, stateViewModelCurrentDateGetValue);
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindTime(this.txtFaceCheckInTime, stateViewModelCurrentDateGetValue);
        }
        if ((dirtyFlags & 0x510L) != 0) {

            // Uses the second select result, read only under mask 0x510.
            bramelor.android.facepass.ui.faceCheckIn.FaceCheckInBinding.bindSearchResult(this.txtFaceCheckInEmployeeName, stateViewModelFciStateFaceSearchGetValueGetSelectResult1);
        }
    }
    /**
     * Receives clicks from the ten OnClickListener callbacks by id. Each case copies mViewModel to
     * a local, does nothing when it is null, and otherwise calls clickPunchCard with that id's
     * punch type. An unlisted id, such as 1, does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Ids 11 and 10 both send OUT_OF_OFFICE, from txtFaceCheckInGoOut and mboundView20.
            case 11: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                // The local copy is checked rather than the field, so a setter running at the same
                // time cannot clear it between the check and the call.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.OUT_OF_OFFICE);
                }
                break;
            }
            // Ids 6 and 7 both send REST_END, from mboundView15 and txtFaceCheckInRestEnd.
            case 6: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.REST_END);
                }
                break;
            }
            // Ids 2 and 3 both send WORK_START, from mboundView11 and txtFaceCheckInCheckIn.
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.WORK_START);
                }
                break;
            }
            // Ids 9 and 8 both send WORK_STOP, from txtFaceCheckInCheckOut and mboundView17.
            case 9: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.WORK_STOP);
                }
                break;
            }
            // Ids 5 and 4 both send REST_START, from txtFaceCheckInRestStart and mboundView13.
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.REST_START);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.WORK_STOP);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.REST_START);
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.OUT_OF_OFFICE);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.REST_END);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clickPunchCard(bramelor.android.facepass.data.model.FPPunchType.WORK_START);
                }
                break;
            }
        }
    }
    /**
     * Serves the one Function0 callback, id 1 on the cancel image, so sourceId is not checked. A
     * null state model makes the cancel do nothing.
     */
    @Override
    public final kotlin.Unit _internalCallbackInvoke(int sourceId) {
        // localize variables for thread safety
        // stateViewModel != null
        boolean stateViewModelJavaLangObjectNull = false;
        // stateViewModel
        bramelor.android.facepass.ui.faceCheckIn.StateViewModel stateViewModel = mStateViewModel;

        stateViewModelJavaLangObjectNull = (stateViewModel) != (null);
        if (stateViewModelJavaLangObjectNull) {


            stateViewModel.cancelPunchCard();
        }
        return null;
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): stateViewModel.fciState.state
        flag 1 (0x2L): faceDetectViewModel.bitmap
        flag 2 (0x4L): stateViewModel.currentDate
        flag 3 (0x8L): stateViewModel.fciState.message
        flag 4 (0x10L): stateViewModel.fciState.faceSearch
        flag 5 (0x20L): viewModel.punchClockCalendars
        flag 6 (0x40L): faceDetectViewModel
        flag 7 (0x80L): logViewModel
        flag 8 (0x100L): stateViewModel
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): invalidateAll
    flag mapping end*/
}
