/*
 * Chooses the specific sound coprocessor parser by the coprocessor message id and returns its
 * result. It returns null when the id has no handler or the chosen parser throws. Each handler
 * receives the whole MeshServiceMessage and extracts the payload and ids again itself, so this
 * class reads the id only to pick a branch.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;
import com.dralenix.utils.Logg;

public class SoundCoprocessorParser extends SoundCoprocessorDefaultParser {
	
	private static final String TAG = "SoundCoprocessorParser";

	/**
	 * Ids without a case fall to default and leave the result null, so callers must expect null.
	 * Examples are 2 to 5, 7, 8, 12, 15, 16 and 20.
	 */
	public static SoundCoprocessorMessage getCoprocessor(MeshServiceMessage mes) {
		
		SoundCoprocessorMessage coprocessor = null;

		byte[] extraData = mes.getExtraData();
		
		// These two helper calls sit outside every try block. Any exception they throw while
		// reading the header reaches the caller instead of being logged here.
		byte[] coprocessorData = getCoprocessorData(extraData);
		
		int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);
		
		switch (coprocessorMessageId) {	
		
		case 1:
			// Every case follows this pattern: any exception is logged through Logg and printed,
			// and coprocessor stays null. This includes an index error from a payload that is too
			// short.
			try {
				coprocessor = VersionCoprocessorMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;
			
		case 6:
			try {
				coprocessor = FirmwareUpgradeMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;

			
//Doorbell ->
		case 9:
			try {
				coprocessor = SetDoorbellInformationMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;
			
		case 10:
			try {
				coprocessor = GetDoorbellInformationMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;
			
		case 11:
			try {
				coprocessor = TrainDoorbellMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;
			
		case 13:
			try {
				coprocessor = DoorbellTrainingCompletedMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;
			
		case 14:
			try {
				coprocessor = CancelDoorbellTrainingMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;
//Doorbell <-


//Alarm ->
		case 17:
			try {
				coprocessor = SetAlarmInformationMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;

		case 18:
			try {
				coprocessor = GetAlarmInformationMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;

		case 19:
			try {
				coprocessor = TrainAlarmMessageParser.parseToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;

		// Ids 21 and 22 call parserToModel rather than parseToModel, matching the method names
		// those two parsers declare.
		case 21:
			try {
				coprocessor = AlarmTrainingCompletedMessageParser.parserToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;

		case 22:
			try {
				coprocessor = CancelAlarmTrainingParser.parserToModel(mes);
			} catch (Exception e) {
				Logg.e(e.getMessage());
				e.printStackTrace();
			}
			break;
//Alarm <-

		default:
			break;
		}

		return coprocessor;		
	}
	
}
