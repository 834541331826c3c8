package com.nordavo.cardsui;

public final class R {

    public static final class dimen {


        public static final int action_bar_switch_padding=0x7f070044;

        public static final int action_confirm_button_margin=0x7f070064;

        public static final int app_icon_area_height=0x7f07007f;

        public static final int app_icon_area_width=0x7f07007e;

        public static final int at_place_card_content_height=0x7f070027;

        public static final int auto_scroll_padding=0x7f07002b;

        public static final int card_action_button_height=0x7f0700a0;

        public static final int card_action_small_text=0x7f070097;

        public static final int card_action_text=0x7f070098;

        public static final int card_grid_font_size=0x7f070091;

        public static final int card_horizontal_map_height=0x7f07009e;

        public static final int card_large_text=0x7f070094;

        public static final int card_medium_text=0x7f070095;

        public static final int card_minimum_padding=0x7f070066;

        public static final int card_padding=0x7f070099;

        public static final int card_small_padding=0x7f0700a1;

        public static final int card_small_text=0x7f070096;

        public static final int card_spacer_margin=0x7f0700a2;

        public static final int card_temperature_size=0x7f070092;

        public static final int card_xl_text=0x7f070093;

        public static final int cards_max_column_width=0x7f070026;

        public static final int cards_padding_inbetween=0x7f070024;

        public static final int cards_padding_inbetween_adjusted=0x7f070025;

        public static final int contact_avatar_height=0x7f070080;

        public static final int contact_avatar_width=0x7f070081;

        public static final int contact_select_fragment_padding=0x7f070082;

        public static final int context_header_padding=0x7f07004d;

        public static final int control_size=0x7f07002f;

        public static final int corpus_bar_left_padding=0x7f07001e;

        public static final int corpus_bar_more_padding=0x7f07001f;

        public static final int corpus_bar_vertical_padding=0x7f07001d;

        public static final int corpus_selector_element_margin=0x7f070022;

        public static final int corpus_selector_horizontal_margin=0x7f070020;

        public static final int corpus_selector_text_size=0x7f070021;

        public static final int correction_popup_width_1buttons=0x7f070051;

        public static final int correction_popup_width_2buttons=0x7f070052;

        public static final int correction_popup_width_3buttons=0x7f070053;

        public static final int dialog_corner_radius=0x7f070056;

        public static final int dialog_height=0x7f070058;

        public static final int dialog_pos_left=0x7f07005a;

        public static final int dialog_pos_top=0x7f07005b;

        public static final int dialog_text_size=0x7f070060;

        public static final int dialog_width=0x7f070057;

        public static final int divider_height=0x7f07005e;

        public static final int extra_height_to_account_for_system_space_in_landscape=0x7f070015;

        public static final int first_run_context_image_height=0x7f070023;

        public static final int first_run_padding=0x7f07009a;

        public static final int footer_height=0x7f07001b;

        public static final int gmail_card_button_height=0x7f07001c;

        public static final int google_header_margin_bottom=0x7f070016;

        public static final int google_logo_margin_left=0x7f070033;

        public static final int google_logo_margin_right=0x7f070034;

        public static final int half_unit=0x7f070070;

        public static final int hands_free_padding=0x7f070086;

        public static final int hands_free_small_padding=0x7f070085;

        public static final int header_footer_size=0x7f07005f;

        public static final int high_confidence_answer_card_image_height=0x7f07006b;

        public static final int high_confidence_answer_card_image_width=0x7f07006c;

        public static final int high_confidence_answer_card_min_spacing=0x7f07006a;

        public static final int hint_bubble_offset=0x7f070055;

        public static final int histogram_bar_padding=0x7f0700aa;

        public static final int histogram_bar_size=0x7f0700a9;

        public static final int histogram_width=0x7f0700ab;

        public static final int horizontal_static_map_height=0x7f07009f;

        public static final int image_result_carousel_height=0x7f070043;

        public static final int image_result_height=0x7f070042;

        public static final int image_view_padding=0x7f070037;

        public static final int ime_button_text_size=0x7f07008c;

        public static final int ime_land_height=0x7f070088;

        public static final int ime_mic_size=0x7f07008d;

        public static final int ime_padding_bottom=0x7f07008e;

        public static final int ime_padding_top=0x7f07008f;

        public static final int ime_port_height=0x7f070087;

        public static final int ime_spinner_text=0x7f070089;

        public static final int ime_state_text_size=0x7f07008b;

        public static final int ime_title_text_size=0x7f07008a;

        public static final int indicator_size=0x7f07005c;

        public static final int indicator_stroke=0x7f07005d;

        public static final int intent_api_mic_area_size=0x7f070090;

        public static final int large_preview_width=0x7f070028;

        public static final int load_more_button_margin=0x7f0700a3;

        public static final int local_result_vertical_divider_height=0x7f07006d;

        public static final int local_results_item_margin=0x7f07006e;

        public static final int local_results_map_height=0x7f07006f;

        public static final int main_fragment_top_padding=0x7f070013;

        public static final int map_preview_image_height=0x7f070069;

        public static final int map_preview_image_width=0x7f070068;

        public static final int max_height_for_fullscreen=0x7f070059;

        public static final int max_preview_area_width=0x7f07002d;

        public static final int max_waveform_height=0x7f070061;

        public static final int mic_height=0x7f070063;

        public static final int min_height_background_image=0x7f07004c;

        public static final int min_preview_area_width=0x7f07002c;

        public static final int negative_unit=0x7f070075;

        public static final int photo_crop_stroke_width=0x7f070002;

        public static final int photo_crop_width=0x7f070001;

        public static final int photo_preview_size=0x7f070003;

        public static final int playpausebutton_size=0x7f070031;

        public static final int preview_image_height=0x7f07002a;

        public static final int preview_image_size=0x7f070067;

        public static final int preview_image_width=0x7f070029;

        public static final int recording_popup_size=0x7f070054;

        public static final int retry_button_size=0x7f070004;

        public static final int sample_card_width=0x7f0700a4;

        public static final int searchResultListItemHeight=0x7f070050;

        public static final int search_bar_padding=0x7f070038;

        public static final int search_bar_text_size=0x7f070035;

        public static final int search_box_width=0x7f070036;

        public static final int search_device_footer_bottom_margin=0x7f070008;

        public static final int search_plate_expand_threshold=0x7f07007a;

        public static final int search_plate_height=0x7f070032;

        public static final int search_plate_icon_height=0x7f07007d;

        public static final int search_plate_icon_width=0x7f07007c;

        public static final int search_plate_minimum_padding=0x7f07007b;

        public static final int small_unit=0x7f070076;

        public static final int small_units_2=0x7f070077;

        public static final int small_units_3=0x7f070078;

        public static final int small_units_4=0x7f070079;

        public static final int speak_now_speech_height=0x7f07004b;

        public static final int sports_card_image_height=0x7f070084;

        public static final int sports_card_image_width=0x7f070083;

        public static final int sticky_height=0x7f070000;

        public static final int stock_chart_height=0x7f0700a7;

        public static final int stock_chart_width=0x7f0700a8;

        public static final int stock_price_padding=0x7f0700a6;

        public static final int suggest_summons_area_padding=0x7f070039;

        public static final int suggest_web_height=0x7f07003a;

        public static final int suggest_web_padding=0x7f07003b;

        public static final int suggestion_footer_view_height=0x7f070007;

        public static final int suggestion_icon1_left_padding=0x7f07000f;

        public static final int suggestion_icon_size=0x7f07000b;

        public static final int suggestion_large_image_max_height=0x7f07000d;

        public static final int suggestion_large_image_max_width=0x7f07000c;

        public static final int suggestion_text2_height=0x7f07000e;

        public static final int suggestion_text_padding=0x7f070010;

        public static final int suggestion_view_height=0x7f070009;

        public static final int suggestion_view_height_large=0x7f07000a;

        public static final int suggestions_divider_margin_left_right=0x7f070012;

        public static final int suggestions_padding=0x7f070011;

        public static final int summons_height=0x7f07003c;

        public static final int summons_inter_source_padding=0x7f07003f;

        public static final int summons_padding=0x7f07003d;

        public static final int summons_width=0x7f07003e;

        public static final int suppressed_web_results_min_visible_height=0x7f070040;

        public static final int table_row_vertical_padding=0x7f0700a5;

        public static final int text_block_bottom_padding=0x7f07009c;

        public static final int text_block_side_padding=0x7f07009d;

        public static final int text_block_top_padding=0x7f07009b;

        public static final int tidbit_padding=0x7f07002e;

        public static final int unit=0x7f070071;

        public static final int unit_small_caps=0x7f070065;

        public static final int units_2=0x7f070072;

        public static final int units_3=0x7f070073;

        public static final int units_4=0x7f070074;

        public static final int voice_popup_margin=0x7f070062;

        public static final int weather_current_icon_height=0x7f07004f;

        public static final int weather_forecast_icon_height=0x7f07004e;

        public static final int web_snapshots_default_visible_width=0x7f070046;

        public static final int web_snapshots_dismiss_from_offset=0x7f07004a;

        public static final int web_snapshots_just_added_extra_height=0x7f070048;

        public static final int web_snapshots_launch_browser_from_offset=0x7f070049;

        public static final int web_snapshots_text_size=0x7f070047;

        public static final int web_snapshots_width=0x7f070045;

        public static final int web_suggestion_icon_size=0x7f070006;

        public static final int web_suggestion_view_height=0x7f070005;

        public static final int websearch_card_top_margin=0x7f070014;

        public static final int websearch_collapse_card_padding_offscreen_leeway=0x7f070041;

        public static final int websearch_fragment_inbetween_padding=0x7f070017;

        public static final int websearch_header_left_padding=0x7f070018;

        public static final int webview_margin_left=0x7f070030;

        public static final int widget_margin_left_right=0x7f070019;

        public static final int widget_margin_top_bottom=0x7f07001a;
        public dimen(){}
    }

    public static final class drawable {

        public static final int card=0x7f0200d4;

        public static final int card_background=0x7f0200d5;

        public static final int card_background_shadow=0x7f0200d6;

        public static final int card_shadow=0x7f0200d7;

        public static final int top_shadow=0x7f020243;
        public drawable(){}
    }

    public static final class style {

        public static final int CardLightText=0x7f080001;

        public static final int CardText=0x7f080000;

        public static final int CardTitle=0x7f080002;

        public static final int CardTitleBold=0x7f080003;

        public static final int Item=0x7f080005;

        public static final int Item_Sticky=0x7f080007;

        public static final int Item_Top=0x7f080006;

        public static final int StackTitle=0x7f080004;
        public style(){}
    }

    public static final class color {

        public static final int card_border=0x7f060007;

        public static final int card_grid_text=0x7f060005;

        public static final int card_light_text=0x7f060004;

        public static final int card_separator=0x7f060006;

        public static final int card_text=0x7f060002;

        public static final int card_title_text=0x7f060003;

        public static final int stroke=0x7f060000;

        public static final int text_light=0x7f060001;
        public color(){}
    }

    public static final class id {

        public static final int ScrollView1 = 0x7f0900e7;

        public static final int cardContent = 0x7f0901bb;

        public static final int listView = 0x7f0900e5;

        public static final int placeholder = 0x7f0901a3;

        public static final int stackContainer = 0x7f0901bd;

        public static final int stackTitle = 0x7f0901bc;

        public static final int sticky = 0x7f0900e6;

        public static final int tableLayout = 0x7f0900e8;

        public static final int textView2 = 0x7f0901ba;

        public static final int title = 0x7f09005f;
        public id(){}
    }

    public static final class layout {

        public static final int cards_view;

        public static final int cards_view_multicolumn;

        public static final int header;

        public static final int item_card;

        public static final int item_card_empty;

        public static final int item_card_empty_first;

        public static final int item_card_empty_last;

        public static final int item_stack;

        static {
                item_stack = 0X7f030087;
                header = 0x7f030073;
                item_card_empty_last=0x7f030086;
                item_card_empty_first=0x7f030085;
                item_card_empty=0x7f030084;
                item_card=0x7f030083;
                cards_view_multicolumn=0x7f030037;
                cards_view=0x7f030036;

        }
        public layout(){}
    }

}
