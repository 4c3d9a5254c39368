/*
 * Walks an H.264 sequence parameter set with a BitReader in syntax order, decoding exp-Golomb
 * codes through readUe, all inside the constructor. Most syntax elements are read only to keep the
 * bit position aligned. The values kept are profile_idc, chroma format, picture order count type,
 * the cropped width and height, the sample aspect ratio, and the VUI timing fields with a frame
 * rate derived from them. Nothing is parsed after construction: the getters and toString report
 * what the constructor stored.
 */
package garletro.link.core.multiscreen.a;

import android.util.Log;

/*
 * Parses an H.264 sequence parameter set.
 */
public class SpsParser {

	int profileIdc;
	int levelIdc;
	int chromaFormatIdc;
	int transformBypass; /* qpprime_y_zero_transform_bypass_flag */
	int log2MaxFrameNum;
	int picOrderCntType;
	int log2MaxPocLsb;
	int deltaPicOrderAlwaysZeroFlag;
	int offsetForNonRefPic;
	int offsetForTopToBottomField;
	int pocCycleLength;
	int refFrameCount;
	int gapsInFrameNumAllowedFlag;
	int mbWidth;
	int mbHeight;
	int frameMbsOnlyFlag;
	int mbAff;
	int direct8x8InferenceFlag;
	int crop; /* Frame cropping stuff */
	int cropLeft;
	int cropRight;
	int cropTop;
	int cropBottom;
	int vuiParametersPresentFlag;
	int videoSignalTypePresentFlag;
	int fullRange;
	int colourDescriptionPresentFlag;
	int timingInfoPresentFlag;
	int numUnitsInTick;
	int timeScale;
	int fixedFrameRateFlag;
	int bitstreamRestrictionFlag;
	int numReorderFrames;
	int scalingMatrixPresent;
	int nalHrdParametersPresentFlag;
	int vclHrdParametersPresentFlag;
	int picStructPresentFlag;
	int timeOffsetLength;
	int cpbCnt; /* Coded Picture Buffer */
	int initialCpbRemovalDelayLength;
	int cpbRemovalDelayLength;
	int dpbOutputDelayLength;
	int bitDepthLuma; /* High Profile specific */
	int bitDepthChroma;
	int residualColorTransformFlag; /* Residual color transform */
	int constraintSetFlags; // bit0 to bit5 means constraint_set{0~5}_flag,
							// some profile/level such as Main Profile needs to
							// know this.
	BitReader bitReader;
	/**
	 * Pixel sizes stay 0 until the constructor sets them; sarWidth and sarHeight stay 0 without
	 * aspect info, and frameRate stays 0 without timing info.
	 */
	int width = 0;
	int height = 0;
	int sarWidth = 0;
	int sarHeight = 0;
	int frameRate = 0;

	public SpsParser(byte[] nal, int offset) {
		bitReader = new BitReader(nal, nal.length);
		
		// offset counts whole bytes before profile_idc, so the first 8-bit read lands on it.
		bitReader.skipBits(8 * offset);

		profileIdc = bitReader.readBits(8);
		
		Log.v("Multiscreen_SpsParser", "profile_idc: "+profileIdc);
	
		// constraint_set flags and level_idc
		bitReader.skipBits(16);

		// seq_parameter_set_id
		readUe();

		this.chromaFormatIdc = 1; // 4:2:0
		// Only these high profiles carry chroma_format_idc and the bit-depth and scaling fields;
		// every other profile keeps the 4:2:0 default.
		if ((profileIdc == 100) || 
				(profileIdc == 110) || 
				(profileIdc == 122) || 
				(profileIdc == 244) || 
				(profileIdc == 44) ||
				(profileIdc == 83) || 
				(profileIdc == 86)) {
			
			this.chromaFormatIdc = readUe();

			if (chromaFormatIdc == 3)
				// separate_colour_plane_flag
				bitReader.skipBits(1);

			// bit_depth_luma_minus8 = ue
			readUe();
			// bit_depth_chroma_minus8 = ue
			readUe();

			// qpprime_y_zero_transform_bypass_flag=f(1)
			bitReader.skipBits(1);

			// seq_scaling_matrix_present_flag
			if (bitReader.readBits(1) == 1) {
				// A 4:4:4 stream has 12 lists instead of 8; the first six hold 16 coefficients
				// (4x4) and the rest 64 (8x8).
				for (int i = 0; i < ((chromaFormatIdc != 3) ? 8 : 12); i++) {
					// seq_scaling_list_present_flag[i]
					if (bitReader.readBits(1) == 1)
						skipScalingList(i < 6 ? 16 : 64);
				}
			}
		}

		// log2_max_frame_num_minus4
		readUe();

		// Type 0 is followed by one ue field, type 1 by the fields below, and type 2 by nothing.
		picOrderCntType = readUe();
		Log.v("Multiscreen_SpsParser", "pic_order_cnt_type: "+picOrderCntType);

		if (picOrderCntType == 0) {
			// log2_max_pic_order_cnt_lsb_minus4
			readUe();
		} else if (picOrderCntType == 1) {
			// delta_pic_order_always_zero_flag
			bitReader.readBits(1);
			// offset_for_non_ref_pic
			readUe();
			// offset_for_top_to_bottom_field
			readUe();
			// The signed offsets are consumed with readUe because a signed exp-Golomb code has the
			// same bit length as the unsigned one; a count outside 0..255 becomes 0, so no offsets
			// are skipped.
			int cycleLength = readUe();
			// num_ref_frames_in_pic_order_cnt_cycle is in the range 0..255
			if (cycleLength < 0 || cycleLength > 255) {
				cycleLength = 0;
			}

			for (int i = 0; i < cycleLength; i++) {
				// offset_for_ref_frame[i]
				readUe();
			}
		}

		// refFrameCount
		readUe();

		// gapsInFrameNumAllowedFlag
		bitReader.readBits(1);

		// picWidthInMbsMinus1
		int picWidthInMbsMinus1 = readUe();

		// picHeightInMapUnitsMinus1
		int picHeightInMapUnitsMinus1 = readUe();
		
		// frameMbsOnlyFlag
		int frameMbsOnly = bitReader.readBits(1);

		Log.v("Multiscreen_SpsParser", "pic_width_in_mbs_minus1: "+picWidthInMbsMinus1);
		
		Log.v("Multiscreen_SpsParser", "pic_height_in_map_units_minus1: "+picHeightInMapUnitsMinus1);
		
		Log.v("Multiscreen_SpsParser", "frame_mbs_only_flag: "+frameMbsOnly);

		// Sizes are whole macroblocks of 16 pixels; with frame_mbs_only_flag 0 each map unit
		// covers two fields, which doubles the height.
		width = (picWidthInMbsMinus1 * 16) + 16;
		height = (2 - frameMbsOnly) * ((picHeightInMapUnitsMinus1 * 16) + 16);

		// mb_adaptive_frame_field_flag exists only when field coding is possible.
		if (frameMbsOnly == 0) {
			// mbAff
			bitReader.readBits(1);
		}

		// direct_8x8_inference_flag
		bitReader.readBits(1);

		// Frame cropping
		if (bitReader.readBits(1) == 1) {
			// Crop offsets count crop units, not pixels; the unit depends on chroma subsampling
			// and field coding.
			int frameCropLeft = readUe();
			int frameCropRight = readUe();
			int frameCropTop = readUe();
			int frameCropBottom = readUe();

			int cropUnitX, cropUnitY;
	        // Monochrome needs no chroma alignment, so only field coding scales the vertical unit.
	        if (chromaFormatIdc == 0) {
	            cropUnitX = 1;
	            cropUnitY = 2 - frameMbsOnly;
	        }
	        else {
	            // SubWidthC is 2 except for 4:4:4, and SubHeightC is 2 only for 4:2:0.
	            int subWidthC  = (chromaFormatIdc == 3) ? 1 : 2;
	            int subHeightC = (chromaFormatIdc == 1) ? 2 : 1;
	            cropUnitX = subWidthC;
	            cropUnitY = subHeightC * (2 - frameMbsOnly);
	        }

	        Log.v("Multiscreen_SpsParser", "frame_crop = ("+frameCropLeft + ", " + frameCropRight + ", " + frameCropTop + ", " + frameCropBottom
						+ "), cropUnitX = " + cropUnitX + ", cropUnitY = " + cropUnitY);

	        // For 1080p, 120 by 68 macroblocks give 1920 by 1088; a bottom crop of 4 in 4:2:0
	        // progressive video has cropUnitY 2, removing 8 rows to reach 1080.
	        width -= (frameCropLeft + frameCropRight) * cropUnitX;
	        height -= (frameCropTop+ frameCropBottom) * cropUnitY;

		}

		// vui_parameters_present_flag
		if (bitReader.readBits(1) == 1) {
			{
				// aspectRatioInfoPresentFlag
				int aspect_ratio_info_present_flag = bitReader.readBits(1);
				
				int aspect_ratio_width = 0;
				int aspect_ratio_height = 0;
				
				if (aspect_ratio_info_present_flag == 1) {
			        int aspect_ratio_idc = bitReader.readBits(8);
			        // Value 255 means the ratio follows as two explicit 16-bit fields.
			        if (aspect_ratio_idc == 0xff) {
			            aspect_ratio_width = bitReader.readBits(16);
			            aspect_ratio_height = bitReader.readBits(16);
			        } else {
			            // Rows map aspect_ratio_idc 1 to 13 to ratios, so idc 2 reads table[1] and
			            // gives 12:11; other values leave 0:0.
			            final int table[][] = {
			            		{   1,  1 },
			            		{  12, 11 },
			            		{  10, 11 },
			            		{  16, 11 },
			            		{  40, 33 },
			            		{  24, 11 },
			            		{  20, 11 },
			            		{  32, 11 },
			            		{  80, 33 },
			            		{  18, 11 },
			            		{  15, 11 },
			            		{  64, 33 },
			            		{ 160, 99 }           		
			            };
			            
			            if(aspect_ratio_idc>0 && aspect_ratio_idc<14) {
			        		int [] wh = table[aspect_ratio_idc-1];
			        		aspect_ratio_width = wh[0];
			        		aspect_ratio_height = wh[1];
			            }
			        }
			    }

				Log.v("Multiscreen_SpsParser", "sample aspect ratio = "+aspect_ratio_width+" : "+aspect_ratio_height);
				sarWidth = aspect_ratio_width;
				sarHeight = aspect_ratio_height;

				// overscan_info_present_flag
				if (bitReader.readBits(1) == 1) {
					// overscan_appropriate_flag
					bitReader.readBits(1);
				}

				// video_signal_type_present_flag
				if (bitReader.readBits(1) == 1) {
					// video_format
					bitReader.readBits(3);
					// video_full_range_flag
					bitReader.readBits(1);
					// color_description_present_flag
					if (bitReader.readBits(1) == 1) {
						// colour_primaries
						bitReader.readBits(8);
						// transfer_characteristics
						bitReader.readBits(8);
						// matrix_coefficients
						bitReader.readBits(8);
					}
				}

				// chroma_loc_info_present_flag
				if (bitReader.readBits(1) == 1) {
					// chroma_sample_loc_type_top_field
					readUe();
					// chroma_sample_loc_type_bottom_field
					readUe();
				}

				// timing_info_present_flag
				if (bitReader.readBits(1) == 1) {
					// num_units_in_tick
					numUnitsInTick = bitReader.readBits(32);
					timeScale = bitReader.readBits(32);

					fixedFrameRateFlag = bitReader.readBits(1);

					// frame rate estimated from the timing info
					if (2 * numUnitsInTick != 0) {
						// The formula counts two ticks of num_units_in_tick per frame; the guard
						// avoids dividing by zero, and the integer division truncates, so 60000
						// over 2 x 1001 gives 29.
						frameRate = timeScale/(2*numUnitsInTick);
					}
				}
			}
		}

	}
	
    /**
     * Reads past one scaling_list() of the given size.
     */
    private void skipScalingList(int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            // Once nextScale reaches 0 no further deltas are read, and the remaining entries
            // repeat lastScale without consuming bits.
            if (nextScale != 0) {
                int ue = readUe();
                // Maps the unsigned code to signed delta_scale: odd k gives (k+1)/2 and even k
                // gives -k/2, so 3 becomes 2 and 4 becomes -2.
                int deltaScale = ((ue & 1) == 1) ? (ue + 1) / 2 : -(ue / 2);
                // Adding 256 before the modulo keeps the result in 0..255 for negative deltas,
                // e.g. 8 - 10 becomes 254.
                nextScale = (lastScale + deltaScale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    private int readUe() {
    	int numZeroes = 0; 
        // Each loop test reads one bit, so the stopping 1 is consumed too; the cap of 31 ends a
        // long zero run, and at the end of data readBits returns -1, which also ends the loop.
        while (numZeroes < 31 && bitReader.readBits(1) == 0) {  // count the leading zero bits
            ++numZeroes;
        }
                
        Log.v("Multiscreen_SpsParser", "numZeroes: "+numZeroes);
        
		// The value is 2 to the number of zeros plus the suffix, minus 1: bits 00111 give two
		// zeros and suffix 3, so 4 + 3 - 1 = 6, while a lone 1 reads zero suffix bits and gives 0.
		int ret = (1 << numZeroes) + bitReader.readBits(numZeroes)  - 1;

		Log.v("Multiscreen_SpsParser", "parseUE result: "+ret);
		
		return ret;
	}

	/**
	 * Width in pixels after frame cropping.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@SuppressWarnings("boxing")
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SpsParser [profile_idc=" + profileIdc + ", level_idc=" + levelIdc + ", chroma_format_idc=" + chromaFormatIdc
				+ ", transform_bypass=" + transformBypass + ", log2_max_frame_num=" + log2MaxFrameNum + ", pic_order_cnt_type="
				+ picOrderCntType + ", log2_max_poc_lsb=" + log2MaxPocLsb + ", delta_pic_order_always_zero_flag="
				+ deltaPicOrderAlwaysZeroFlag + ", offset_for_non_ref_pic=" + offsetForNonRefPic
				+ ", offset_for_top_to_bottom_field=" + offsetForTopToBottomField + ", poc_cycle_length=" + pocCycleLength
				+ ", ref_frame_count=" + refFrameCount + ", gaps_in_frame_num_allowed_flag=" + gapsInFrameNumAllowedFlag
				+ ", mb_width=" + mbWidth + ", mb_height=" + mbHeight + ", frame_mbs_only_flag=" + frameMbsOnlyFlag
				+ ", mb_aff=" + mbAff + ", direct_8x8_inference_flag=" + direct8x8InferenceFlag + ", crop=" + crop
				+ ", crop_left=" + cropLeft + ", crop_right=" + cropRight + ", crop_top=" + cropTop + ", crop_bottom="
				+ cropBottom + ", vui_parameters_present_flag=" + vuiParametersPresentFlag + ", video_signal_type_present_flag="
				+ videoSignalTypePresentFlag + ", full_range=" + fullRange + ", colour_description_present_flag="
				+ colourDescriptionPresentFlag + ", timing_info_present_flag=" + timingInfoPresentFlag + ", num_units_in_tick="
				+ numUnitsInTick + ", time_scale=" + timeScale + ", fixed_frame_rate_flag=" + fixedFrameRateFlag
				+ ", bitstream_restriction_flag=" + bitstreamRestrictionFlag + ", num_reorder_frames=" + numReorderFrames
				+ ", scaling_matrix_present=" + scalingMatrixPresent + ", nal_hrd_parameters_present_flag="
				+ nalHrdParametersPresentFlag + ", vcl_hrd_parameters_present_flag=" + vclHrdParametersPresentFlag
				+ ", pic_struct_present_flag=" + picStructPresentFlag + ", time_offset_length=" + timeOffsetLength
				+ ", cpb_cnt=" + cpbCnt + ", initial_cpb_removal_delay_length=" + initialCpbRemovalDelayLength
				+ ", cpb_removal_delay_length=" + cpbRemovalDelayLength + ", dpb_output_delay_length=" + dpbOutputDelayLength
				+ ", bit_depth_luma=" + bitDepthLuma + ", bit_depth_chroma=" + bitDepthChroma + ", residual_color_transform_flag="
				+ residualColorTransformFlag + ", constraint_set_flags=" + constraintSetFlags + ", br=" + bitReader + ", width=" + width
				+ ", height=" + height + ", sarWidth=" + sarWidth + ", sarHeight=" + sarHeight + ", frameRate=" + frameRate + "]");
		return sb.toString();
	}
	
	

}
