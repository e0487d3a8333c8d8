package com.youzan.mobile.biz.wsc.ui.edit.foodgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.api.entity.IngredientEntity;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One add-on category of catering goods: its name, whether a buyer picks one ingredient or
 * several, and its ingredients (one a line). Started with "IngredientCategory" (absent for a new
 * one) and "GoodsFoodChargingPosition"; save returns RESULT_OK with both.
 */
public class GoodsFoodChargingDetailActivity extends BackableActivity {

    public static final String EXTRA_CATEGORY = "IngredientCategory";
    public static final String EXTRA_POSITION = "GoodsFoodChargingPosition";
    /** Request code the charging list opens this screen with. */
    public static final int REQUEST_CODE_EDIT = 1;

    private EditText nameInput;
    private CheckBox singleBox;
    private EditText ingredientsInput;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_goods_food_charging_detail);
        setTitle(R.string.item_sdk_food_charging_title);
        nameInput = (EditText) findViewById(R.id.food_charging_category_name);
        singleBox = (CheckBox) findViewById(R.id.food_charging_single);
        ingredientsInput = (EditText) findViewById(R.id.food_charging_ingredients);

        position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        IngredientCategoryEntity category = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        if (category != null) {
            nameInput.setText(category.name);
            singleBox.setChecked(category.isSingle == 1);
            StringBuilder text = new StringBuilder();
            if (category.ingredientEntities != null) {
                for (IngredientEntity ingredient : category.ingredientEntities) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(ingredient.name);
                }
            }
            ingredientsInput.setText(text);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        List<IngredientEntity> ingredients = new ArrayList<>();
        for (String line : ingredientsInput.getText().toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                ingredients.add(new IngredientEntity(line.trim()));
            }
        }
        if (name.isEmpty() || ingredients.isEmpty()) {
            ToastUtils.showShort(this, R.string.item_sdk_food_charging_invalid);
            return;
        }
        IngredientCategoryEntity category =
                new IngredientCategoryEntity(singleBox.isChecked() ? 1 : 0, name, ingredients);
        Intent data = new Intent();
        data.putExtra(EXTRA_CATEGORY, category);
        data.putExtra(EXTRA_POSITION, position);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
