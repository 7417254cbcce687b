/*
 * Declares the contract for a device manager: a lookup of a MeshDevice by Integer id, plus one
 * receive callback per incoming message type. The messages come from three packages (beon, csr and
 * soundcoprocessor), and nearly every callback takes one concrete message class, so an
 * implementation gets each kind already separated by type. The interface holds no state and sets
 * no order among the callbacks; any sequencing or threading rules belong to implementers and to
 * whoever delivers the messages.
 */
package com.dralenix.managers;

import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.beon.BeonFirmwareMessage;
import com.dralenix.api.messages.beon.BlockIndexMessage;
import com.dralenix.api.messages.beon.BootloaderLockMessage;
import com.dralenix.api.messages.beon.DoorbellSequenceMessage;
import com.dralenix.api.messages.beon.FactoryResetMessage;
import com.dralenix.api.messages.beon.InfoMessage;
import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.api.messages.beon.ScheduleMessage;
import com.dralenix.api.messages.beon.SlowFadeMessage;
import com.dralenix.api.messages.beon.StatsMessage;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.messages.beon.SwitchLevelMessage;
import com.dralenix.api.messages.beon.TimeMessage;
import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.api.messages.csr.CsrFirmwareVersionMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.api.messages.soundcoprocessor.AlarmTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.DoorbellTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.VersionCoprocessorMessage;
import com.dralenix.models.MeshDevice;

public interface IDeviceManager {

  /**
   * The id is a boxed Integer, so callers can pass null; what comes back for a null or unknown id
   * is left to the implementation.
   */
  MeshDevice getDevice(Integer deviceId);

  void onAlarmTrainingCompletedMessageReceived(AlarmTrainingCompletedMessage message);

  void onAwayModeMessageReceived(AwayModeMessage message);

  void onBeonFirmwareMessageReceived(BeonFirmwareMessage message);

  void onBlockIndexMessageReceived(BlockIndexMessage message);

  void onBootloaderLockMessageReceived(BootloaderLockMessage message);

  /**
   * CSR firmware, light-level, power-state and no-device-info callbacks take csr messages; the
   * other callbacks take beon or sound-coprocessor messages.
   */
  void onCsrFirmwareVersionMessageReceived(CsrFirmwareVersionMessage message);

  void onDoorbellSequenceMessageReceived(DoorbellSequenceMessage message);

  void onDoorbellTrainingCompletedMessageReceived(DoorbellTrainingCompletedMessage message);

  void onFactoryResetMessageReceived(FactoryResetMessage message);

  /**
   * Alarm and doorbell information each have a Get and a Set callback, matching the paired
   * sound-coprocessor messages, next to the training-completed callbacks for the same two sounds.
   */
  void onGetAlarmInformationMessageReceived(GetAlarmInformationMessage message);

  void onGetDoorbellInformationMessageReceived(GetDoorbellInformationMessage message);

  void onInfoMessageReceived(InfoMessage message);

  void onLightLevelMessageReceived(CsrLightLevelMessage message);

  /**
   * The only callback typed with the general CsrMeshMessage rather than a concrete message class,
   * so it can take any CSR mesh message; its name limits it to messages that carry no device
   * information.
   */
  void onMessageWithoutDeviceInfoReceived(CsrMeshMessage message);

  void onPowerStateMessageReceived(CsrPowerStateMessage message);

  void onRecordsMessageReceived(RecordsMessage message);

  void onScheduleMessageReceived(ScheduleMessage message);

  void onSetAlarmInformationMessageReceived(SetAlarmInformationMessage message);

  void onSetDoorbellInformationMessageReceived(SetDoorbellInformationMessage message);

  void onSlowFadeMessageReceived(SlowFadeMessage message);

  void onStatsMessageReceived(StatsMessage message);

  void onStatusMessageReceived(StatusMessage message);

  void onSwitchLevelMessageReceived(SwitchLevelMessage message);

  void onTimeMessageReceived(TimeMessage message);

  void onVersionCoprocessorMessageReceived(VersionCoprocessorMessage message);

  void onWelcomeHomeMessageReceived(WelcomeHomeMessage message);

}
